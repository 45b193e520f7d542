package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation;

import android.content.Context;

/**
 * Storage to save application specific preferences.
 */
public class ApplicationSettings extends BaseStorage {
    public ApplicationSettings(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        // Each storage class returns its own name here, for example "storage" and
        // "assignment_storage".
        return "application_settings";
    }

    /**
     * Checks if the permission dialog should never be shown.
     *
     * @return never show permission dialog
     */
    public boolean isNeverShowPermissionDialog() {
        // Defaults to false when nothing has been saved under this key.
        return getBoolean("prefs_never_show_permission_dialog", false);
    }

    /**
     * Saves never show permission dialog option.
     *
     * @param enabled never show permission dialog
     */
    public void setNeverShowPermissionDialog(boolean enabled) {
        putBoolean("prefs_never_show_permission_dialog", enabled);
    }

    /**
     * Checks if view information about app is enabled.
     *
     * @return view information about app
     */
    public boolean isAboutApp() {

        // Defaults to true, unlike the permission-dialog flag. Renaming a key brings back this
        // default.
        return getBoolean("about_app", true);
    }

    /**
     * Saves the "view information about app" option.
     *
     * @param enabled view information about app
     */
    public void setAboutApp(boolean enabled) {
        putBoolean("about_app", enabled);
    }

    /**
     * Checks if crashlytics is enabled.
     */
    public boolean isCrashlyticsEnabled() {
        // Unset means enabled.
        return getBoolean("prefs_crashlytics", true);
    }

    /**
     * Save crashlytics option.
     *
     * @param enabled crashlytics enabled
     */
    public void setCrashlyticsEnabled(boolean enabled) {
        putBoolean("prefs_crashlytics", enabled);
    }

}
