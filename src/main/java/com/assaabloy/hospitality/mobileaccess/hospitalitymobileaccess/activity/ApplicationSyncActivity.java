/*
 * Base activity that keeps legal consent versions, the forced-update check and lock battery
 * reports in step with the server for each screen that extends it. onStart checks the stored
 * consent state and binds the force-update service; when the service is ready it may run a
 * force-update check and a security check. Sync callbacks load consent versions when a sync starts
 * and check for a forced update when it ends. Consent results arrive through view-model LiveData
 * or EventBus events. A success stores the server versions as the accepted ones and shows the
 * legal consent dialog. The progress dialog is kept in a field so a recreated activity can take it
 * over.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.DialogHelper;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.ErrorMessageFormatter;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.Analytics;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.AnalyticsScreen;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.AccessPointStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.DoorAccessInfo;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.model.ConsentVersion;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events.ForceUpdateEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.model.LegalConsentVersions;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.model.LockInfoResult;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.ForceUpdateDialogFragment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.LegalConsentDialogFragment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.ProgressDialogFragment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AccountStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.KeyStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.LegalConsentStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.BoundServiceConnection;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ForceUpdateService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.AppUtils;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.SecurityChecker;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ViewModelFactory;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.MessageDialog;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Base class for activities that keep legal consent, force update and lock info in sync.
 */
public class ApplicationSyncActivity extends AppCompatActivity implements ActivityFinishListener, ReservationSyncListener,
        LegalConsentDialogFragment.Listener, ProgressDialogFragment.Listener {
    private static final String LOG_TAG = "ApplicationSyncActivity";

    /**
     * One error dialog instance is reused for every consent failure message.
     */
    private final MessageDialog errorDialog = new MessageDialog();
    private final EventBus eventBus = EventBus.getDefault();
    private final DialogHelper dialogHelper = new DialogHelper();
    /**
     * onServiceReady runs only after binding in onStart succeeds, so getService() is usable inside
     * it.
     */
    private final BoundServiceConnection<ForceUpdateService> forceUpdateConnection = new BoundServiceConnection<ForceUpdateService>() {
        @Override
        public void onServiceReady() {
            // The launch flag is cleared before the request, so a single launch triggers only one
            // forced-update check.
            if (legalConsentStorage.isForceUpdateAppLaunched()) {
                legalConsentStorage.setForceUpdateAppLaunched(false);
                requestForceUpdateCheck();
            }

            SecurityChecker securityChecker = new SecurityChecker(ApplicationSyncActivity.this);
            // The security dialog is shown on each service connection while the checker reports
            // that a check is needed.
            if (securityChecker.isSecurityCheckNeeded()) {
                new DialogHelper().showDialog(getSupportFragmentManager(), "tag_security_dialog");
            }
        }
    };

    /**
     * Stays null until consent acceptance shows a progress dialog or onCreate finds an existing
     * one; result handlers use this to tell whether a request is waiting.
     */
    private ProgressDialogFragment progressDialog;
    /**
     * Localized resources used to build error dialog text.
     */
    private Resources resources;
    private LegalConsentStorage legalConsentStorage;
    private ApplicationSyncViewModel viewModel;
    private AccountStatus accountStatus;

    @Inject
    ViewModelFactory viewModelFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        legalConsentStorage = new LegalConsentStorage(this);
        resources = AppUtils.getLocalizedResources(this);
        accountStatus = new AccountStatus(this);
        // A recreated screen takes over the progress dialog that is still up.
        progressDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("legal_consent_progress_dialog");

        // Injection must come before observeViewModel, because viewModel is created from the
        // injected factory.
        injectDependencies();
        observeViewModel();
    }

    private void injectDependencies() {
        ((HmaApplication) getApplication()).getAppComponent().inject(this);
        viewModel = new ViewModelProvider(this, viewModelFactory)
                .get(ApplicationSyncViewModel.class);
    }

    private void observeViewModel() {
        // Server consent versions arrive through getConsentVersion() and go to handleConsentVersion.
        viewModel.getConsentVersion().observe(this, this::handleConsentVersion);
        viewModel.getLegalConsentVersions().observe(this, this::handleLegalConsentResult);
    }

    /**
     * Called when a reservation activity finishes; it then reports the stored lock statuses.
     */
    @Override
    public void onFinished() {
        Log.d(LOG_TAG,"sendHotelLockInfo");
        sendHotelLockInfo();
    }

    private void handleConsentVersion(ConsentVersion consentVersion) {
        // An error result is dropped without changing stored versions or showing anything.
        if (!consentVersion.isError()) {
            String eulaVersion = consentVersion.getVersions().getEulaVersion();
            String privacyPolicyVersion = consentVersion.getVersions().getPrivacyPolicyVersion();
            legalConsentStorage.setServerEulaConsentVersion(eulaVersion);
            legalConsentStorage.setServerPrivacyPolicyVersion(privacyPolicyVersion);
            // The new server versions are saved first so the outdated check compares against them.
            showConsentUpdateIfNeeded();
        }
    }

    private void showConsentUpdateIfNeeded() {
        // An outdated consent prompts only registered accounts, and both conditions must hold.
        if (legalConsentStorage.isConsentOutdated() && legalConsentStorage.isRegistered(accountStatus)) {
            dialogHelper.showConsentUpdateDialog(getSupportFragmentManager());
        }
    }

    private void handleLegalConsentResult(LegalConsentVersions legalConsentVersions) {
        Log.d(LOG_TAG, "observed, legalConsentResult");
        // Removing the sticky copy keeps a later EventBus registration from receiving the same
        // result again.
        eventBus.removeStickyEvent(legalConsentVersions);
        // Only an acceptance whose progress is up waits for a result; a recreated screen is handed
        // the last result again.
        if (progressDialog == null) {
            return;
        }
        // Closes the progress dialog before showing either the error or the consent dialog.
        progressDialog.dismissProgress();
        if (legalConsentVersions.isError()) {
            Analytics.logError(AnalyticsScreen.APPLICATION_STARTUP, legalConsentVersions.getErrorCode());
            ErrorMessageFormatter errorFormatter = new ErrorMessageFormatter(this);
            // Maps the error code to a message resource, with the unknown-error text as the
            // default.
            int errorStringResId = errorFormatter.getErrorStringRes(legalConsentVersions.getErrorCode(), R.string.error_text_unknown);
            errorDialog.setMessage(resources.getString(errorStringResId));
            errorDialog.show(this);
        } else {
            // Copying the server versions into the application versions records them as accepted,
            // which the outdated check then compares.
            legalConsentStorage.setApplicationEulaConsentVersion(legalConsentStorage.getServerEulaConsentVersion());
            legalConsentStorage.setApplicationPrivacyPolicyVersion(legalConsentStorage.getServerPrivacyPolicyVersion());
            dialogHelper.showDialog(getSupportFragmentManager(), "tag_legal_consent_dialog");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When returning to a force-update dialog, it is asked to re-check its status. The dialog
        // fragment has no view of its own, so it counts as there once added.
        ForceUpdateDialogFragment forceUpdateDialog =
                (ForceUpdateDialogFragment) getSupportFragmentManager().findFragmentByTag("tag_force_update_dialog");
        // checkStatus runs only while the dialog fragment is attached to this activity.
        if (forceUpdateDialog != null && forceUpdateDialog.isAdded()) {
            forceUpdateDialog.checkStatus();

        }
    }

    @Override
    public void onAcceptConsent() {
        showProgressDialog();
        progressDialog.showProgress(R.string.accepting);
        viewModel.updateLegalConsentVersions();
    }

    /**
     * EventBus route for the consent-update result. It matches the LiveData handler but logs no
     * analytics error and expects progressDialog to be set.
     */
    public void onEventMainThread(LegalConsentVersions legalConsentVersions) {
        Log.d(LOG_TAG, "onEvent, legalConsentResult");
        eventBus.removeStickyEvent(legalConsentVersions);
        progressDialog.dismissProgress();
        if (legalConsentVersions.isError()) {
            ErrorMessageFormatter errorFormatter = new ErrorMessageFormatter(this);
            int errorStringResId = errorFormatter.getErrorStringRes(legalConsentVersions.getErrorCode(), R.string.error_text_unknown);
            errorDialog.setMessage(resources.getString(errorStringResId));
            errorDialog.show(this);
        } else {
            legalConsentStorage.setApplicationEulaConsentVersion(legalConsentStorage.getServerEulaConsentVersion());
            legalConsentStorage.setApplicationPrivacyPolicyVersion(legalConsentStorage.getServerPrivacyPolicyVersion());
            dialogHelper.showDialog(getSupportFragmentManager(), "tag_legal_consent_dialog");
        }
    }

    /**
     * Creates the fragment once and reuses it when consent is accepted again, always under the tag
     * that onCreate looks up.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialogFragment.newInstance();
        }
        dialogHelper.showDialogFragment(getSupportFragmentManager(), progressDialog, "legal_consent_progress_dialog");
    }

    public void onEventMainThread(ForceUpdateEvent event) {
        Log.d(LOG_TAG, "onEvent, forceUpdateResult");
        // Resources are refreshed here so text is in the current language.
        resources = AppUtils.getLocalizedResources(this);
        eventBus.removeStickyEvent(event);
        if (!event.isError()) {
            Log.d("ForceUpdate", "ForecUpdate" + event.getResult().isForceUpdate());
            // Only a successful result that asks for a forced update shows the dialog; errors and
            // non-forced results change nothing.
            if (event.getResult().isForceUpdate()) {
                dialogHelper.showForceUpdateDialog(getSupportFragmentManager());
            }
        }
    }

    /**
     * Lock info results are only logged, and nothing happens on the screen.
     */
    public void onEventMainThread(LockInfoResult result) {
        Log.d(LOG_TAG, "onEvent, lockInforesult");
        if (!result.isError()) {
            Log.d(LOG_TAG, "onEvent, lockInforesult , Successful");
        }
    }

    @Override
    public void onRetryConsent() {
        onAcceptConsent();
    }

    @Override
    public void onProgressDismissed() {
        // Assumes the progress dialog exists, which holds once acceptance has shown it.
        progressDialog.dismissProgress();
    }

    private void sendHotelLockInfo() {
        KeyStorage doorStore = new KeyStorage(this);
        Map<String, List<DoorAccessInfo>> lockInfoMap = doorStore.getAccessInfo();
        // A null or empty map sends nothing.
        if (null != lockInfoMap && lockInfoMap.size() > 0) {
            sendAllLockInfo(lockInfoMap);
        }
    }

    /**
     * Sends one request per map key, carrying that key's doors. For example, a key with two doors
     * sends a list of two statuses, each holding door id, room number and battery status enum
     * name.
     */
    private void sendAllLockInfo(Map<String, List<DoorAccessInfo>> lockInfoMap) {
        for (Map.Entry<String, List<DoorAccessInfo>> entry : lockInfoMap.entrySet()) {
            List<AccessPointStatus> statusList = new ArrayList<>();
            for (DoorAccessInfo door : entry.getValue()) {
                statusList.add(new AccessPointStatus(door.getDoorId(), door.getRoomNumber(), door.getBatteryStatus().name()));
            }
            viewModel.sendLockInfo(entry.getKey(), statusList);
        }
    }

    /**
     * A starting sync refreshes server consent versions, which may lead to the consent update
     * dialog.
     */
    @Override
    public void onSyncStarted() {
        loadConsentVersions();
    }

    private void loadConsentVersions() {
        viewModel.loadLegalConsentVersions();
    }

    @Override
    public void onSyncFinished() {
        requestForceUpdateCheck();
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkLegalConsentOnStart();
        Intent serviceIntent = new Intent(this, ForceUpdateService.class);
        forceUpdateConnection.bind(this, serviceIntent);
    }

    private void checkLegalConsentOnStart() {
        // The stored outdated state can prompt at once without a network call, but only for
        // registered accounts outside the web page activity.
        if (legalConsentStorage.isRegistered(accountStatus) &&
                !legalConsentStorage.isWebPageActivity() && legalConsentStorage.isConsentOutdated()) {
            dialogHelper.showConsentUpdateDialog(getSupportFragmentManager());
        } else if (legalConsentStorage.isLegalConsentAppLaunched()) {
            // The flag is cleared before loading, so a launch fetches versions only once.
            legalConsentStorage.setLegalConsentAppLaunched(false);
            loadConsentVersions();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbinding here pairs with the bind in onStart, so the service is bound only while the
        // activity is visible.
        forceUpdateConnection.unbind(this);
        // The guard skips the call when a subclass has already unregistered or never registered.
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    private void requestForceUpdateCheck() {
        // Does nothing while the service is not bound; the fixed arguments give platform, client
        // type and app version.
        if (forceUpdateConnection.getService() != null) {
            forceUpdateConnection.getService().checkForceUpdate("GENERIC", "ANDROID", "4.9.4");
        }
    }
}
