/*
 * Screen shown while a registered email waits for confirmation; it leaves once confirmation
 * succeeds or an assignment sync completes. While visible it listens on EventBus and stays bound
 * to ConfirmAuthenticationService. An authentication error shows a retry dialog whose retry button
 * restarts authentication through the bound service. Success sets the registration state to
 * REGISTERED, starts the activity for that state and starts the device-properties update. The
 * wrong-email button sets the state to UNREGISTERED and moves to the activity for that state in
 * the same way.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.DialogHelper;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.ErrorMessageFormatter;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.menu.ActionBarHelper;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.Analytics;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.AnalyticsEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.SettingsEventListener;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.databinding.AwaitingConfirmationBinding;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events.AuthenticationEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.DialogButtonListener;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.RetryErrorDialogFragment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm.UpdateDevicePropertiesService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AccountStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.LegalConsentStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ConfirmAuthenticationService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.SyncState;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.AppUtils;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ToolbarHelper;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

import de.greenrobot.event.EventBus;

public class AwaitingConfirmationActivity extends ApplicationSyncActivity implements SettingsEventListener {
    private static final String LOG_TAG = "AwaitingConfirmationActivity";

    private AwaitingConfirmationBinding binding;
    private final EventBus eventBus = EventBus.getDefault();
    private final DialogHelper dialogHelper = new DialogHelper();
    /**
     * Any button other than retry only dismisses the dialog, leaving authentication as it was.
     */
    private final DialogButtonListener retryListener = new DialogButtonListener() {
        @Override
        public void didDismissDialogWithButton(View clickedButton) {
            if(clickedButton.getId() == R.id.retryBtn) {
                // Stops any running attempt before starting a new one, so two attempts never run
                // at once from here.
                confirmAuthService.stopAuthentication();
                confirmAuthService.startAuthentication();
            }
        }
    };

    private Resources resources;
    /**
     * Set when the service connects and cleared when it disconnects; retry needs it to be set.
     */
    private ConfirmAuthenticationService confirmAuthService;
    /**
     * Filled first from bindService's return value and set again on connect, so onStop knows
     * whether unbindService is needed.
     */
    private boolean isServiceBound;

    LegalConsentStorage legalConsentStorage;
    private AccountStatus accountStatus;

    private StateIntentFactory stateIntentFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = AwaitingConfirmationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ToolbarHelper.setupToolbar(this, binding.toolbar, false);

        stateIntentFactory = new StateIntentFactory(this);
        accountStatus = new AccountStatus(this);

        binding.wrongEmailButton.setOnClickListener(this::onReRegisterClicked);
    }

    @Override
    public String getScreenName() {
        return "Awaiting Email Confirmation View";
    }

    private void onReRegisterClicked(View v) {
        // Change the reg state
        Analytics.logEvent(AnalyticsEvent.RE_REGISTER);
        updateRegistrationState(AccountStatus.RegistrationState.UNREGISTERED);

        // Set after the next activity starts, so the slide-right animation applies to this change
        // of screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void updateTexts() {
        resources = AppUtils.getLocalizedResources(this);

        binding.title.setText(resources.getString(R.string.email_verification_title));
        binding.wrongEmailButton.setText(resources.getString(R.string.wrong_email_address));

        String verificationInstruction = resources.getString(R.string.email_verification_instruction);
        SessionStorage sessionStorage = new SessionStorage(this);
        // The session reference is put into the format placeholder of the instruction string.
        binding.instruction.setText(String.format(verificationInstruction, sessionStorage.getReference()));
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTexts();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Re-attaches the retry listener to a restored retry dialog.
        RetryErrorDialogFragment dialog = (RetryErrorDialogFragment) dialogHelper.findDialog(getSupportFragmentManager(), "tag_retry_error_dialog");
        if (dialog != null) {
            dialog.setListener(retryListener);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu, menu);
        menu.findItem(R.id.menu_about).setIcon(R.drawable.asterix_about);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return ActionBarHelper.onMenuItemSelected(item, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here, paired with unregistering in onStop, means events are handled only
        // while the screen is visible.
        eventBus.register(this);

        Intent serviceIntent = new Intent(this, ConfirmAuthenticationService.class);
        // BIND_AUTO_CREATE creates the service if needed, so the binding works even when the
        // service is not yet running.
        isServiceBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        unregisterFromEventBus();

        if (isServiceBound) {
            unbindService(serviceConnection);
        }

        super.onStop();
    }

    private void unregisterFromEventBus() {
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    /**
     * Invoked when the confirm authentication call has finished.
     * On success the registration is completed, otherwise an error is shown.
     */
    public void onEventMainThread(AuthenticationEvent result) {
        Log.d(LOG_TAG, "ConfirmAuthenticationResult: " + result.toString());
        if (result.isError()) {
            showAuthError(result.getError());
        } else {
            // Unregistering before completing means a later AuthenticationEvent or SyncState event
            // cannot complete the registration a second time.
            unregisterFromEventBus();
            completeRegistration();
        }
    }

    public void onEventMainThread(SyncState syncState) {
        Log.d("HandoutIssue","EnrollResult");
        // Any other sync state is ignored; only a completed assignment sync finishes registration.
        if (syncState == SyncState.ASSIGNMENT_SYNC_COMPLETED) {
            unregisterFromEventBus();
            completeRegistration();
        }
    }

    /**
     * Displays an error dialog to allow the user to retry the email verification.
     * @param ex - the exception containing the error code.
     */
    private void showAuthError(HMAException ex) {
        Log.w(LOG_TAG, "Failed to confirm authentication", ex);
        // The dialog helper gets the first chance to handle the error code; a retry dialog appears
        // only when it does not.
        if (!dialogHelper.handleErrorCode(ex.getErrorCode(), getSupportFragmentManager())) {
            ErrorMessageFormatter messageFormatter = new ErrorMessageFormatter(this);
            dialogHelper.showRetryDialog(getSupportFragmentManager(), messageFormatter.format(ex), retryListener);
        }
    }

    /**
     * Completes the registration process.
     */
    private void completeRegistration() {
        legalConsentStorage = new LegalConsentStorage(this);
        updateRegistrationState(AccountStatus.RegistrationState.REGISTERED);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Started after the state change, so the device properties are sent for an account already
        // marked registered.
        UpdateDevicePropertiesService.start(this);
    }

    /**
     * Saves the state first, because the next activity is chosen from the saved state, then
     * finishes so this screen leaves the back stack.
     */
    private void updateRegistrationState(AccountStatus.RegistrationState registrationState) {
        accountStatus.setRegistrationState(registrationState);
        startActivity(stateIntentFactory.createIntentForState(accountStatus.getRegistrationState()));
        finish();
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(LOG_TAG, "onServiceConnected");
            // A binder of any other type leaves confirmAuthService unchanged, though the binding
            // still counts as bound.
            if (service instanceof ConfirmAuthenticationService.LocalBinder) {
                // In order for the bound service to be able to cancel ongoing auth request on this activity
                confirmAuthService = ((ConfirmAuthenticationService.LocalBinder) service).getService();
            }
            isServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(LOG_TAG, "onServiceDisconnected");
            // Stops the running attempt before the reference is dropped, so no authentication
            // keeps going without a screen to report to.
            confirmAuthService.stopAuthentication();
            confirmAuthService = null;
            isServiceBound = false;
        }
    };
}
