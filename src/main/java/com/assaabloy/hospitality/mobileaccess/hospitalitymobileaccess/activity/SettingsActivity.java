/*
 * Settings screen that shows the version, registered email and current language, links to legal
 * pages, the about-app guide and the language list, and toggles crash reporting. Views come from a
 * binding inflated in onCreate. Texts and click listeners are applied again on every resume from
 * resources localized for the current language code. Unregistering goes through a confirmation
 * dialog; the confirm callback hands off to an unregister controller that listens on the default
 * event bus between onStart and onStop. Five taps on the version row open developer settings.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.DialogHelper;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.Analytics;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.AnalyticsEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.SettingsEventListener;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.SystemType;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.databinding.SettingsBinding;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.UnregisterController;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.UnregisterFragment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AccountStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AccountStatus.RegistrationState;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ApplicationSettings;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.settings.developer.DeveloperSettingsActivity;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.AppUtils;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ToolbarHelper;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * The settings Activity.
 */
public class SettingsActivity extends ApplicationSyncActivity
    implements SettingsEventListener, UnregisterFragment.UnregisterListener {

  private static final String LOG_TAG = "SettingsActivity";
  private final EventBus eventBus = EventBus.getDefault();
  private final DialogHelper dialogHelper = new DialogHelper();
  private final String licensePath = "confirm/license/eula.html";
  private final String privacyPath = "confirm/license/privacy.html";

  private final String eulaUrl = "https://portal.api.example/confirm/license/eula.html";
  private final String privacyUrl = "https://portal.api.example/confirm/license/privacy.html";

  /**
   * Set in bindTexts and null until the first onResume; showVersionInfo and showRegisteredEmail
   * read it, so they must run after it is assigned.
   */
  private Resources resources;
  /**
   * Counts taps on the version row; reset in onCreate and after each fifth tap, but not on pause,
   * so taps add up across resumes.
   */
  private int tapCount;

  /**
   * Crash reporting preference: read to set up the switch, written when the switch is toggled.
   */
  private ApplicationSettings crashlyticsSettings;

  private UnregisterController unregisterController;

  /**
   * Source of the registration state, used for the unregister button and the email label.
   */
  private AccountStatus registrationStore;

  private SettingsBinding binding;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The binding must be inflated before any view field is touched; all later view access goes
    // through it.
    binding = SettingsBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    if ("GENERIC".equals(SystemType.GENERIC.toString())) {
      binding.genericSystemLayout.setVisibility(View.VISIBLE);
    } else {
      binding.genericSystemLayout.setVisibility(View.GONE);
    }
    binding.aboutAppButton.setVisibility(View.VISIBLE);
    binding.aboutAppDivider.setVisibility(View.VISIBLE);
    binding.languageLayout.setVisibility(View.VISIBLE);
    ToolbarHelper.setupToolbar(this, binding.toolbar,true);
    crashlyticsSettings = new ApplicationSettings(this);
    registrationStore = new AccountStatus(this);
    unregisterController = new UnregisterController(this, eventBus);

    // Set before the listener is attached in onResume, so this first value does not call
    // onCrashlyticsToggled or log an analytics event.
    binding.crashlyticsSwitch.setChecked(crashlyticsSettings.isCrashlyticsEnabled());

    // Button visibility is decided once, at creation, and is not refreshed on resume.
    binding.unregisterButton.setVisibility(isRegistered() ? View.VISIBLE : View.GONE);

    tapCount = 0;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar up arrow behaves like the back key; the superclass still receives the item.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Texts come before listeners. Each resume replaces the earlier listeners rather than adding
    // to them.
    bindTexts();
    bindListeners();
  }

  private void bindTexts() {
    // Must come first, since the two show methods below read this field.
    resources = AppUtils.getLocalizedResources(this);
    showVersionInfo();
    showRegisteredEmail();
    binding.toolbar.setTitle(resources.getString(R.string.about));
    binding.crashlyticsTitle.setText(resources.getString(R.string.crashlytics));
    binding.crashlyticsSubtext.setText(resources.getString(R.string.crashlytics_subtext));
    binding.selectLanguageText.setText(resources.getString(R.string.select_language));
    binding.otherHeader.setText(resources.getString(R.string.other));
    binding.licenseAgreementButton.setText(resources.getString(R.string.license_agreement));
    binding.privacyPolicyButton.setText(resources.getString(R.string.privacy_policy));
    binding.openSourceButton.setText(resources.getString(R.string.open_source_license));
    binding.aboutAppButton.setText(resources.getString(R.string.how_app_works));
    binding.unregisterButton.setText(resources.getString(R.string.unregister));
    // The language name comes from the stored language code, not from the localized resources.
    binding.currentLanguageText.setText(AppUtils.getLanguageDisplayName(AppUtils.getLanguageCode(this)));
  }

  private void bindListeners() {
    binding.licenseAgreementButton.setOnClickListener(this::onItemClicked);
    binding.privacyPolicyButton.setOnClickListener(this::onItemClicked);
    binding.openSourceButton.setOnClickListener(this::onItemClicked);
    binding.aboutAppButton.setOnClickListener(this::onItemClicked);
    binding.languageLayout.setOnClickListener(this::onItemClicked);
    binding.unregisterButton.setOnClickListener(this::onUnregisterClicked);
    binding.versionLayout.setOnClickListener(this::onVersionTapped);
    // Attached after the switch's initial value is set, so later changes are the first to reach
    // the handler.
    binding.crashlyticsSwitch.setOnCheckedChangeListener(this::onCrashlyticsToggled);
  }

  private void onUnregisterClicked(View view) {
    dialogHelper.showUnregisterDialog(getSupportFragmentManager());
  }

  private void onVersionTapped(View versionLabel) {
    // Every fifth tap opens developer settings and resets the count: taps 1 to 4 do nothing, tap 5
    // launches, and tap 10 launches again.
    tapCount++;
    if (tapCount == 5) {
      tapCount = 0;
      Intent intent = new Intent(this, DeveloperSettingsActivity.class);
      startActivity(intent);
    }
  }

  private void onCrashlyticsToggled(CompoundButton button, boolean enabled) {
    Log.d(LOG_TAG, "User changed crashlytics to: " + enabled);
    // Logs the new state as ENABLED or DISABLED, then saves it.
    Analytics.logEvent(AnalyticsEvent.CHANGED_CRASHLYTICS_SETTING,
        enabled ? "ENABLED" : "DISABLED");
    // StartActivity reads this saved value at launch and applies it to crash collection.
    crashlyticsSettings.setCrashlyticsEnabled(enabled);
  }

  private void showVersionInfo() {
    String versionName = "4.9.4 (3757)";

    // The format string takes two arguments: the version name and the current calendar year.
    binding.versionText.setText(String
        .format(resources.getString(R.string.version_information), versionName, Calendar.getInstance().get(Calendar.YEAR)));
  }

  private void showRegisteredEmail() {
    SessionStorage sessionStorage = new SessionStorage(this);
    String email = sessionStorage.getReference();
    // With an empty reference the label is left as the layout has it.
    if (!email.isEmpty()) {
      // Even when an email is stored, the label shows only for the REGISTERED state.
      final int visibility = registrationStore.getRegistrationState() == RegistrationState.REGISTERED ?
          View.VISIBLE : View.GONE;
      binding.registeredEmailText.setText(
          String.format(resources.getString(R.string.registered_email), System.lineSeparator() + email));
      binding.registeredEmailText.setVisibility(visibility);
    }
  }

  private void onItemClicked(View view) {
    // One handler serves five views, told apart by view id; the unregister button, version row and
    // switch have their own handlers.
    switch (view.getId()) {
      case R.id.licenseAgreementButton:
          openWebPage(R.string.license_agreement, eulaUrl);
        break;
      case R.id.privacyPolicyButton:
          openWebPage(R.string.privacy_policy, privacyUrl);
        break;
      case R.id.openSourceButton:
          // The open source page is a bundled asset, while the other two are remote pages; all
          // three open in WebPageActivity with a matching title.
          openWebPage(R.string.open_source_license, "file:///android_asset/licenses/open_source_license.html");
        break;
      case R.id.aboutAppButton:
        Intent intent = new Intent(this, AboutAppViewPagerActivity.class);
        startActivity(intent);
      break;
      case R.id.languageLayout:
        Intent languageIntent = new Intent(this, LanguageListActivity.class);
        startActivity(languageIntent);
        break;
      default:
        break;
    }
  }

  private void openWebPage(int titleId, String url) {
    Intent intent = WebPageActivity.createIntent(titleId, url, this);
    startActivity(intent);
  }

  private boolean isRegistered() {
    return registrationStore.getRegistrationState() == RegistrationState.REGISTERED;
  }

  @Override
  protected void onStart() {
    super.onStart();
    eventBus.registerSticky(this);
    // Sticky registration delivers the last posted event of any type the controller handles as
    // soon as it registers.
    eventBus.registerSticky(unregisterController);
  }

  @Override
  protected void onStop() {
    // The isRegistered check means stopping without an earlier registration does not call
    // unregister on an unknown subscriber.
    if (eventBus.isRegistered(unregisterController)) {
      eventBus.unregister(unregisterController);
    }
    super.onStop();
  }

  @Override
  public void onUnregisterConfirmed() {
    Analytics.logEvent(AnalyticsEvent.UNREGISTER);
    unregisterController.unregister();
  }

  @Override
  public String getScreenName() {
    return "Settings View";
  }
}
