/*
 * Keeps a screen in step with a bound reservation sync service. In onStart it registers itself and
 * a sync subscriber for sticky bus events, binds the service and gets the view model; onStop
 * undoes the binding and the registrations. Once the service connects, a sync already running is
 * reported through the start hook. Otherwise a sync starts only when stored reservations are dirty
 * or the cache has expired, and the network is up. Sync states and errors arrive as main-thread
 * bus events that drive the refresh spinner, an error banner or dialog, and hooks that subclasses
 * can override.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.lifecycle.ViewModelProvider;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.DialogHelper;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.ErrorMessageFormatter;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.base.BaseActivity;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.Analytics;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.AnalyticsEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.viewmodel.RefreshEnabledEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.ReservationSyncSubscriber;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.SyncCallbacks;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AssignmentStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.BoundServiceConnection;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ReservationsSyncService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.SyncState;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.NetworkChecker;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ViewModelFactory;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.viewmodel.ReservationViewModel;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.MessageBanner;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.SwipeToRefreshLayout;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

/**
 * Subclasses extend the four logging hooks at the end; refreshData, from the sync request listener
 * interface, goes through the subscriber rather than the service.
 */
public class ReservationSyncActivity extends BaseActivity implements SyncCallbacks.SyncRequestListener {
  private static final String LOG_TAG = "ReservationSyncActivity";

  final EventBus eventBus = EventBus.getDefault();
  final DialogHelper errorHandler = new DialogHelper();
  public NetworkChecker networkChecker;

  private SwipeToRefreshLayout refreshLayout;

  private final MessageBanner messageBanner = new MessageBanner();

  /**
   * onServiceReady runs once the binding delivers the service; startSyncService guards against
   * getService() returning null.
   */
  private final BoundServiceConnection<ReservationsSyncService> serviceConnection = new BoundServiceConnection<ReservationsSyncService>() {
    @Override
    public void onServiceReady() {
      Log.d(LOG_TAG, "onServiceConnected");
      ReservationsSyncService service = getService();
      // A sync already in progress only triggers the start hook, so a second sync is not launched
      // on top of it.
      if (service.isSyncing()) {
        onReservationSyncStarted();
      } else {
        startSyncIfNeeded();
      }
    }

    private void startSyncIfNeeded() {
      // Either condition is enough to sync; without network nothing happens and the dirty flag
      // stays set, so the next connection tries again.
      if (getReservationStorage().isDirty() || getReservationStorage().isCacheExpired()) {
        if (networkChecker.isNetworkAvailable()) {
          // The dirty flag is cleared before starting so a later reconnect does not repeat the
          // same sync; the cache-expiry check does not depend on this flag.
          getReservationStorage().setDirty(false);
          getService().startSync();
        }
      }
    }
  };

  /**
   * Null until the component injection in onCreate runs.
   */
  @Inject ReservationStorage reservationStorage;
  @Inject AssignmentStorage assignmentStorage;

  @Inject ViewModelFactory viewModelFactory;
  private ReservationSyncSubscriber syncSubscriber;
  private ReservationViewModel viewModel;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((HmaApplication) getApplication()).getAppComponent().inject(this);
    networkChecker = new NetworkChecker(this);
    // The subscriber gets this activity and the same default bus that onStart registers it on.
    syncSubscriber = new ReservationSyncSubscriber(this, eventBus);
  }

  private void bindViewModel() {
    viewModel = new ViewModelProvider(this, viewModelFactory).get(ReservationViewModel.class);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Sticky registration delivers the last posted SyncState or HMAException right away, so a
    // result posted while stopped is still shown.
    eventBus.registerSticky(this);
    eventBus.registerSticky(syncSubscriber);
    Intent intent = new Intent(this, ReservationsSyncService.class);
    // The bus listeners are already registered when binding starts, so events from a sync started
    // in onServiceReady find them in place.
    serviceConnection.bind(this, intent);
    // The provider returns the same view model instance for as long as this activity lives, so
    // state survives a stop and start.
    bindViewModel();
  }

  @Override
  protected void onStop() {
    // Teardown runs in reverse of onStart: the service binding goes first, then the bus
    // registrations.
    serviceConnection.unbind(this);
    unregisterEventBus();
    super.onStop();
  }

  /**
   * Null is accepted; showRefreshing and hideRefreshing then do nothing.
   */
  public final void setRefreshLayout(SwipeToRefreshLayout refreshLayout) {
    this.refreshLayout = refreshLayout;
    if (refreshLayout != null) {
      refreshLayout.setOnRefreshListener(this::onPullToRefresh);
    }
  }

  final ReservationStorage getReservationStorage() {
    return reservationStorage;
  }

  final AssignmentStorage getAssignmentStorage() {
    return assignmentStorage;
  }

  /**
   * Removing the sticky copy first keeps a later registration in onStart from delivering the same
   * state again. Events that arrive while finishing are consumed but ignored, and a state not
   * listed here has no effect.
   */
  public void onEventMainThread(SyncState event) {
    Log.d(LOG_TAG, "onEvent, SyncEvent: " + event.name());
    eventBus.removeStickyEvent(event);
    if (!isFinishing()) {
      switch (event) {
        case STARTED:
          showRefreshing();
          onReservationSyncStarted();
          break;
        case RESERVATION_SYNC_COMPLETED:
          Log.d(LOG_TAG + "reservationSync", "reservationSyncCompleted");
          onReservationSyncCompleted();
          break;
        case ASSIGNMENT_SYNC_COMPLETED:
          Log.d(LOG_TAG + "assignmentSync", "assignmentSyncCompleted");
          // Assignment completion is the last stage: it clears any earlier error banner and stops
          // the spinner, while reservation completion leaves the spinner running.
          messageBanner.hide();
          hideRefreshing();
          onAssignmentSyncCompleted();
          break;
      }
    }
  }

  public void onEventMainThread(HMAException error) {
    Log.d(LOG_TAG, "onEvent, ReservationSyncError: " + error.toString());
    hideRefreshing();
    eventBus.removeStickyEvent(error);
    if (!isFinishing()) {
      hideRefreshing();
      // The error handler gets the first chance to show a dialog for this code; only when it
      // returns false is the formatted message shown in the banner and onReservationSyncFailed
      // called.
      boolean errorDialogDisplayed = errorHandler.handleErrorCode(error.getErrorCode(), getSupportFragmentManager());
      if (!errorDialogDisplayed) {
        ErrorMessageFormatter errorFormatter = new ErrorMessageFormatter(this);
        String errorMessage = errorFormatter.format(error);
        messageBanner.setMessage(errorMessage);
        messageBanner.show(this);
        onReservationSyncFailed(error);
      }
    }
  }

  /**
   * Needs a non-null layout from setRefreshLayout, which this handler uses without a check.
   * Disabling stops any visible spinner and pushes the trigger distance out of reach.
   */
  public void onEventMainThread(RefreshEnabledEvent refreshEnabledEvent) {
    if (!refreshEnabledEvent.isEnabled()) {
      refreshLayout.setRefreshing(false);
      refreshLayout.setEnabled(false);
      // Large distance so the pull gesture can never trigger a sync
      refreshLayout.setDistanceToTriggerSync(9999999);
    } else {
      // Equal total and interval make onFinish run once, about 50 ms later; onTick does nothing.
      new CountDownTimer(50, 50) {

        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
          refreshLayout.setEnabled(true);
          refreshLayout.setDistanceToTriggerSync(180);
        }
      }.start();

    }
  }

  @Override
  public void refreshData() {
    // Sync requests from the listener interface go through the subscriber, while pull-to-refresh
    // calls the service directly.
    syncSubscriber.requestSync();
  }

  public void showRefreshing() {
    if (refreshLayout != null) {
      refreshLayout.startRefreshAnimation();
    }
  }

  public void hideRefreshing() {
    if (refreshLayout != null) {
      refreshLayout.stopRefreshAnimation();
    }
  }

  protected void unregisterEventBus() {
    Log.d("HandoutIssue", "unregisterEventBus");
    // Each unregister is checked with isRegistered first, so the method can run when either object
    // was never registered.
    if (eventBus.isRegistered(this)) {
      eventBus.unregister(this);
    }
    if (eventBus.isRegistered(syncSubscriber)) {
      eventBus.unregister(syncSubscriber);
    }
  }

  public ReservationViewModel getViewModel() {
    return viewModel;
  }

  private void onPullToRefresh() {
    Analytics.logEvent(AnalyticsEvent.PULL_TO_REFRESH);
    startSyncService();
  }

  private void startSyncService() {
    // Until the binding is ready the request is dropped, not queued.
    if (serviceConnection.getService() != null) {
      serviceConnection.getService().startSync();
    }
  }

  /**
   * The hooks only log; subclasses override them to react.
   */
  public void onReservationSyncStarted() {
    Log.d(LOG_TAG, "reservationSyncStarted");
  }

  public void onReservationSyncFailed(HMAException error) {
    Log.d(LOG_TAG, "reservationSyncFailed");
  }

  public void onReservationSyncCompleted() {
    Log.d(LOG_TAG, "reservationSyncCompleted");
  }

  public void onAssignmentSyncCompleted() {
    Log.d(LOG_TAG, "assignmentSyncCompleted");
  }
}
