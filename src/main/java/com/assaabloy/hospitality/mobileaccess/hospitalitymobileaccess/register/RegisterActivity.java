/*
 * Connects three channels to one screen: a view model whose LiveData delivers the consent
 * versions, a bound RegisterService that performs the registration, and the default EventBus that
 * returns its RegisterEvent. onCreate injects the factory, builds the view model and starts the
 * load. The loaded versions are kept in fields, and a register click needs them along with a
 * connected service. The service is bound and the bus registered in onStart, and both are released
 * in onStop, so a sticky result waits for the next start. Labels come from resources in the app's
 * language and are refreshed on every resume.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.register;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.DialogHelper;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.ErrorMessageFormatter;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ApplicationSyncActivity;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.StateIntentFactory;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.menu.ActionBarHelper;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.SettingsEventListener;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.event.RegisterEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.model.ConsentVersion;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AccountStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.DeviceStore;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.BoundServiceConnection;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.RegisterService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.AppUtils;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ToolbarHelper;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ViewModelFactory;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * Registers the guest with the e-mail reference. The legal consent versions are loaded first and
 * sent along; a successful registration moves the account to AWAITING_CONFIRMATION and opens its
 * screen.
 */
public class RegisterActivity extends ApplicationSyncActivity implements SettingsEventListener {

    private static final String LOG_TAG = "RegisterActivity";

    private final EventBus eventBus = EventBus.getDefault();
    private final DialogHelper dialogHelper = new DialogHelper();
    /**
     * Bound in onStart and unbound in onStop. Readiness is only logged; the register click checks
     * isConnected rather than waiting for this callback.
     */
    private final BoundServiceConnection<RegisterService> registerConnection = new BoundServiceConnection<RegisterService>() {
        @Override
        public void onServiceReady() {
            Log.d(LOG_TAG, "RegisterService ready");
        }
    };

    /**
     * Filled by the app component's inject call in onCreate, or by RegisterActivityInjector; it is
     * null before that.
     */
    @Inject
    ViewModelFactory viewModelFactory;

    private RegisterViewModel viewModel;
    private StateIntentFactory stateIntentFactory;
    private AccountStatus accountStatus;
    /**
     * Set by updateTexts on each resume and read for the missing-reference error, so clicks rely
     * on onResume having run first.
     */
    private Resources resources;

    private TextView titleText;
    private TextView instructionText;
    private EditText emailInput;
    private TextView consentText;
    private Button registerButton;
    private ProgressBar progressBar;

    /**
     * The consent versions the guest accepts by registering; null until they are loaded.
     */
    private String eulaVersion;
    private String privacyPolicyVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarHelper.setupToolbar(this, toolbar, false);
        titleText = findViewById(R.id.registerTitle);
        instructionText = findViewById(R.id.registerInstruction);
        emailInput = findViewById(R.id.emailInput);
        consentText = findViewById(R.id.consentText);
        registerButton = findViewById(R.id.registerButton);
        progressBar = findViewById(R.id.progressBar);

        stateIntentFactory = new StateIntentFactory(this);
        accountStatus = new AccountStatus(this);

        ((HmaApplication) getApplication()).getAppComponent().inject(this);
        // The factory is only set by the inject call just above, so that call must come first. The
        // provider keys the view model to this activity. Observing with this activity as owner
        // delivers loaded versions only while the screen is active.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(RegisterViewModel.class);
        viewModel.getVersions().observe(this, this::onConsentVersionsLoaded);

        registerButton.setOnClickListener(this::onRegisterClicked);
        loadConsentVersions();
    }

    @Override
    public String getScreenName() {
        return "Register View";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereading the texts on every resume picks up a language saved in LanguageStorage while
        // this screen was in the background.
        updateTexts();
    }

    private void updateTexts() {
        resources = AppUtils.getLocalizedResources(this);
        titleText.setText(resources.getString(R.string.register_title));
        instructionText.setText(resources.getString(R.string.register_instruction));
        emailInput.setHint(resources.getString(R.string.register_email_hint));
        consentText.setText(resources.getString(R.string.register_consent_text));
        registerButton.setText(resources.getString(R.string.register_button));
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
        // Sticky, so a result that arrived while the screen was stopped is still delivered.
        eventBus.registerSticky(this);
        // Bound on every start and released in onStop, so the connection exists only while the
        // screen is started.
        registerConnection.bind(this, new Intent(this, RegisterService.class));
    }

    @Override
    protected void onStop() {
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        registerConnection.unbind(this);
        super.onStop();
    }

    private void loadConsentVersions() {
        // Disables the register button until onConsentVersionsLoaded hides the progress again.
        showProgress(true);
        viewModel.getLegalConsentVersions();
    }

    private void onConsentVersionsLoaded(ConsentVersion consentVersion) {
        showProgress(false);
        if (consentVersion.isError()) {
            Log.w(LOG_TAG, "Failed to load the legal consent versions", consentVersion.getError());
            // Registration needs the versions, so the only way on is to load them again.
            dialogHelper.showRetryDialog(getSupportFragmentManager(),
                    new ErrorMessageFormatter(this).format(consentVersion.getError()),
                    button -> {
                        // For any other button nothing is reloaded. The register button is then
                        // enabled, but its clicks return early while eulaVersion stays null.
                        if (button.getId() == R.id.retryBtn) {
                            loadConsentVersions();
                        }
                    });
        } else {
            // Reached only when the error is null. Both versions are set together here, which is
            // why the click checks only eulaVersion.
            eulaVersion = consentVersion.getVersions().getEulaVersion();
            privacyPolicyVersion = consentVersion.getVersions().getPrivacyPolicyVersion();
        }
    }

    private void onRegisterClicked(View view) {
        // Trimmed before the check, so "  ABC12 " is sent as "ABC12" and a reference of spaces
        // only counts as missing.
        String reference = emailInput.getText().toString().trim();
        if (reference.isEmpty()) {
            emailInput.setError(resources.getString(R.string.register_email_missing));
            return;
        }
        // Returns without feedback. The button is disabled while the versions load, but the
        // service may still be unconnected.
        if (eulaVersion == null || !registerConnection.isConnected()) {
            // Still loading the consent versions or connecting to the service.
            return;
        }

        showProgress(true);
        DeviceStore deviceStore = new DeviceStore(this);
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The app instance id is created and stored on its first call. The push token is null when
        // none has been stored.
        registerConnection.getService().registerGuest(deviceStore.getAppInstanceId(), reference, eulaVersion,
                privacyPolicyVersion, deviceStore.getToken(), deviceId);
    }

    /**
     * Result of RegisterService.registerGuest. On success the account awaits confirmation, and the
     * screen for that state is opened.
     */
    public void onEventMainThread(RegisterEvent event) {
        // Removed first so the sticky result is not delivered again when registerSticky runs at
        // the next onStart.
        eventBus.removeStickyEvent(event);
        showProgress(false);
        if (event.isError()) {
            showRegisterError(event.getError());
        } else {
            // The next screen is chosen from the stored registration state, not from the event, so
            // it depends on what is stored by then. With nothing stored it is UNREGISTERED.
            startActivity(stateIntentFactory.createIntentForState(accountStatus.getRegistrationState()));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            // Finishing removes this screen from the back stack, so back does not return to
            // registration.
            finish();
        }
    }

    private void showRegisterError(HMAException error) {
        Log.w(LOG_TAG, "Failed to register", error);
        // handleErrorCode is asked first; the generic formatted error dialog is shown only when it
        // returns false.
        if (!dialogHelper.handleErrorCode(error.getErrorCode(), getSupportFragmentManager())) {
            dialogHelper.showErrorDialog(getSupportFragmentManager(), new ErrorMessageFormatter(this).format(error), false, null);
        }
    }

    private void showProgress(boolean inProgress) {
        // GONE rather than INVISIBLE, so the bar takes no space when hidden. The button is
        // disabled whenever progress shows, which blocks a second submit.
        progressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        registerButton.setEnabled(!inProgress);
    }
}
