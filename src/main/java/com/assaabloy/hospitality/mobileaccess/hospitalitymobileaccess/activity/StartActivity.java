/*
 * Launch screen that applies the crash-reporting preference and sets the language on the first
 * launch. If the device supports BLE, it then starts a mobile-keys transaction whose result
 * decides the route. Success, or a server communication failure, leads on after a splash pause of
 * at least 650 ms counted from the transaction start. Any other failure, or missing BLE, shows an
 * error dialog that finishes this activity when dismissed. The next screen is the about-app guide
 * for unregistered users when that setting is on; otherwise it is the screen the router maps from
 * the registration state.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.DialogHelper;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.ErrorMessageFormatter;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.Analytics;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.AnalyticsScreen;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.ApiCallback;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.ErrorCode;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.ErrorDomain;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AccountStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AccountStatus.RegistrationState;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ApplicationSettings;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.LanguageStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.LegalConsentStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.AppUtils;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Startup Activity that checks BLE support and routes to the next screen.
 */
public class StartActivity extends AppCompatActivity {

  private static final String LOG_TAG = "StartActivity";

  /**
   * Shared by every instance; the nested class only forwards to the BLE helper.
   */
  private static final BleSupportChecker bleChecker = new BleSupportChecker();

  /**
   * Minimum time the splash stays up, measured from the transaction start rather than from
   * onCreate.
   */
  private static final long SPLASH_DELAY_MILLIS = 650;

  /**
   * Uptime when the transaction began; launchNextActivity uses it to work out the remaining splash
   * delay.
   */
  private long startTime;

  private AccountStatus registrationStore;
  private DialogHelper dialogHelper;
  private StateIntentFactory intentRouter;
  LanguageStorage firstRunState;
  private ApplicationSettings settingsStore;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    registrationStore = new AccountStatus(this);
    dialogHelper = new DialogHelper();
    intentRouter = new StateIntentFactory(this);
    firstRunState = new LanguageStorage(this);

    settingsStore = new ApplicationSettings(this);
    // Applied first, so collection follows the choice saved on the settings screen before anything
    // else runs.
    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(settingsStore.isCrashlyticsEnabled());

    // First launch only: sets up the language and clears the flag, so later launches keep the
    // chosen language.
    if (firstRunState.isFirstTimeLaunch()) {
      AppUtils.initializeLanguage(this);
      firstRunState.setFirstTimeLaunch(false);
    }

    launchNext();
  }

  /**
   * Starts the mobile keys transaction if the device supports BLE, otherwise shows an error.
   */
  void launchNext() {
    // Both launch flags are set on every launch, before the BLE check, so they are set even when
    // startup ends in an error.
    applyDefaultSettings();

    if (bleChecker.isBleSupported(this)) {
      // uptimeMillis is monotonic, so wall-clock changes do not affect the elapsed splash time.
      startMobileKeysTransaction(SystemClock.uptimeMillis());
    } else {
      HMAException exception = new HMAException(ErrorDomain.MOBILE_KEYS, ErrorCode.DEVICE_NOT_ELIGIBLE, null);
      showStartupError(exception);
    }
  }

  private void applyDefaultSettings() {
    LegalConsentStorage legalConsentStorage = new LegalConsentStorage(this);
    legalConsentStorage.setForceUpdateAppLaunched(true);
    legalConsentStorage.setLegalConsentAppLaunched(true);
  }

  private void startMobileKeysTransaction(long startTime) {
    this.startTime = startTime;

    HmaApplication application = HmaApplication.from(getApplication());

    ApiCallback<Void> callback = new ApiCallback<Void>() {
      @Override
      public void onSuccess(Void result) {
        Log.d(LOG_TAG, "handleMobileKeysTransactionCompleted");
        launchNextActivity();
      }

      @Override
      public void onFailure(HMAException error) {
        Log.w(LOG_TAG, "handleMobileKeysTransactionFailed", error);
        Analytics.logError(AnalyticsScreen.APPLICATION_STARTUP, error);
        // Only this error code still goes on to the next screen; any other failure stops at the
        // error dialog.
        if (error.getErrorCode() == ErrorCode.SERVER_COMMUNICATION_FAILED) {
          launchNextActivity();
        } else {
          showStartupError(error);
        }
      }
    };

    application.getMobileKeysHandler().startTransaction(callback);
  }

  private void launchNextActivity() {
    // Skips the launch if the activity is already closing when the callback returns.
    if (isFinishing()) {
      return;
    }

    Analytics.trackScreen(AnalyticsScreen.APPLICATION_STARTUP);
    Log.d(LOG_TAG, "launchActivityForState, state: " + registrationStore.getRegistrationState().name());

    long elapsedTime = SystemClock.uptimeMillis() - startTime;
    // Remaining splash time, clamped at 0. A 200 ms transaction gives 650 - 200 = 450 ms; a 900 ms
    // transaction gives max(-250, 0) = 0, so the launch is posted at once.
    long delay = Math.max(SPLASH_DELAY_MILLIS - elapsedTime, 0);

    Runnable launcher = new Runnable() {
      @Override
      public void run() {
        ApplicationSettings applicationSettings = new ApplicationSettings(getApplicationContext());
        // The registration state is read when the runnable runs, after the delay, not when it was
        // posted.
        if (applicationSettings.isAboutApp() && registrationStore.getRegistrationState() == RegistrationState.UNREGISTERED) {
          Bundle bundle = new Bundle();
          // This extra tells the about-app guide that it was opened from startup; the settings
          // screen opens it without the extra.
          bundle.putString("launched_from", StartActivity.class.getSimpleName());
          Intent intent = new Intent(getApplicationContext(), AboutAppViewPagerActivity.class);
          intent.putExtras(bundle);
          startActivity(intent);
          // The fade replaces the default transition, and finish removes this screen so back does
          // not return to the splash.
          overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
          finish();
        } else {
          startActivity(intentRouter.createIntentForState(registrationStore.getRegistrationState()));
          overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
          finish();
        }
      }
    };
    // Posted rather than run directly so the computed splash delay applies.
    new Handler().postDelayed(launcher, delay);
  }

  private void showStartupError(HMAException exception) {
    ErrorMessageFormatter errorFormatter = new ErrorMessageFormatter(this);
    String errorMessage = errorFormatter.format(exception);
    // Dismissing the dialog calls onErrorDismissed, which finishes the activity.
    dialogHelper.showErrorDialog(getSupportFragmentManager(), errorMessage, false, this::onErrorDismissed);
  }

  private void onErrorDismissed(View view) {
    finish();
  }

  /**
   * Wrapper around BleSupportHelper's BLE support check.
   */
  static class BleSupportChecker {
    boolean isBleSupported(Context context) {
      // Forwards the context to the BLE helper's support check.
      return BleSupportHelper.supportsBle(context);
    }
  }
}
