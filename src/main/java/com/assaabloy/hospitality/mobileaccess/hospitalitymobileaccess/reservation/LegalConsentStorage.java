package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation;

import android.content.Context;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.Version;

/**
 * Holds the EULA and privacy-policy versions the user accepted and those the server reports.
 * Comparing them decides whether consent is outdated. It also holds several screen-launch flags.
 */
public class LegalConsentStorage extends BaseStorage {

    public LegalConsentStorage(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "legal_consent_storage";
    }

    /**
     * Saves in preferences whether the force update screen was launched.
     *
     * @param launched launched flag
     */
    public void setForceUpdateAppLaunched(boolean launched) {
        putBoolean("force_update_app_launched", launched);
    }

    /**
     * Returns from preferences whether the force update screen was launched.
     *
     * @return started activity
     */
    public boolean isForceUpdateAppLaunched() {
        // The launch and web-page flags all default to false when never saved.
        return getBoolean("force_update_app_launched", false);
    }

    /**
     * Saves in preferences whether the legal consent screen was launched.
     *
     * @param launched launched flag
     */
    public void setLegalConsentAppLaunched(boolean launched) {
        putBoolean("legal_consent_app_launched", launched);
    }

    /**
     * Returns from preferences whether the legal consent screen was launched.
     *
     * @return started activity
     */
    public boolean isLegalConsentAppLaunched() {
        return getBoolean("legal_consent_app_launched", false);
    }

    /**
     * Save EULA version that was in consent with user to the Local storage
     *
     * @param consent
     */
    public void setApplicationEulaConsentVersion(String consent) {
        putString("application_eula_consent_version", consent);
    }

    /**
     * Returns in preferences stored version of application eula that was in consent with user.
     *
     * @return consent
     */
    public String getApplicationEulaConsentVersion() {
        // All four version getters default to "1.0". Before any version is saved, the stored and
        // server values are equal.
        return getString("application_eula_consent_version", "1.0");
    }

    /**
     * Save privacy policy version that was in consent with user to the Local storage
     *
     * @param consent
     */
    public void setApplicationPrivacyPolicyVersion(String consent) {
        putString("application_privacy_policy_version", consent);
    }

    /**
     * Returns in preferences stored version of application privacy policy that was in consent with user.
     *
     * @return consent
     */
    public String getApplicationPrivacyPolicyVersion() {
        return getString("application_privacy_policy_version", "1.0");
    }

    /**
     * Save EULA version (from server) that was stored in server.
     *
     * @param consent
     */
    public void setServerEulaConsentVersion(String consent) {
        putString("server_eula_consent_version", consent);
    }

    /**
     * Returns in preferences stored version of server eula that was stored in server.
     *
     * @return consent
     */
    public String getServerEulaConsentVersion() {
        return getString("server_eula_consent_version", "1.0");
    }

    /**
     * Save privacy policy version (from server) that was stored in server.
     *
     * @param consent
     */
    public void setServerPrivacyPolicyVersion(String consent) {
        putString("server_privacy_policy_version", consent);
    }

    /**
     * Returns in preferences stored version of server privacy policy that was stored in server.
     *
     * @return consent
     */
    public String getServerPrivacyPolicyVersion() {
        return getString("server_privacy_policy_version", "1.0");
    }

    /**
     * Saves whether the web page activity was shown.
     *
     * @param watched
     */
    public void setWebPageActivity(boolean watched) {
        putBoolean("web_page_activity", watched);
    }

    /**
     * Returns whether the web page activity was shown.
     *
     * @return watched
     */
    public boolean isWebPageActivity() {
        return getBoolean("web_page_activity", false);
    }

    /**
     * Checks if the account status is registered.
     *
     * @return status of registration
     */
    public boolean isRegistered(AccountStatus accountStatus) {
        // Uses only the passed status, not stored values. A null status throws
        // NullPointerException.
        return accountStatus.getRegistrationState() == AccountStatus.RegistrationState.REGISTERED;
    }

    /**
     * Returns true when the EULA or the privacy policy is outdated.
     *
     * @return true if consents are outdated
     * otherwise
     */
    public boolean isConsentOutdated() {
        // Short-circuits, so the privacy policy is not checked once the EULA is outdated.
        return isEulaOutdated() || isPrivacyPolicyOutdated();
    }

    /**
     * Returns true when the Privacy Policy accepted by user is outdated.
     *
     * @return true if outdated
     * otherwise
     */
    public boolean isPrivacyPolicyOutdated() {
        String serverPrivacyPolicyVersion = getServerPrivacyPolicyVersion();
        String applicationPrivacyPolicyVersion = getApplicationPrivacyPolicyVersion();

        // Outdated only when the server version is strictly greater. For example, server "2.0"
        // against accepted "1.0" is outdated, but an accepted version equal to or above the
        // server's is not.
        return new Version(serverPrivacyPolicyVersion).compareTo(new Version(applicationPrivacyPolicyVersion)) > 0;
    }

    /**
     * Returns true when the EULA accepted by user is outdated.
     *
     * @return true if outdated
     * otherwise
     */
    public boolean isEulaOutdated() {
        String serverEulaVersion = getServerEulaConsentVersion();
        String applicationEulaVersion = getApplicationEulaConsentVersion();

        // Same rule as the privacy policy: the server version must be strictly greater.
        return new Version(serverEulaVersion).compareTo(new Version(applicationEulaVersion)) > 0;
    }

}
