package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation;

import android.content.Context;

/**
 * Class to save variables associated with application instance.
 */
public class SessionStorage extends BaseStorage {

    public SessionStorage(Context context) {
        super(context);
    }

    /**
     * Saves new access token.
     *
     * @param token access token
     */
    public void setToken(String token) {
        putString("prefs_token", token);
    }

    /**
     * Returns access token.
     *
     * @return token
     */
    public String getToken() {
        // The one-argument getString is used, with no default given.
        return getString("prefs_token");
    }

    /**
     * Saves current guest id.
     *
     * @param guestId guest id
     */
    public void setGuestId(String guestId) {
        putString("prefs_guest_id", guestId);
    }

    /**
     * Returns guest id.
     *
     * @return guestId
     */
    public String getGuestId() {
        return getString("prefs_guest_id");
    }

    /**
     * Saves application instance ID which is unique for each instance of the application.
     *
     * @param appInstanceId application instance ID
     */
    public void setAppInstanceId(String appInstanceId) {
        // Saving again under the same key overwrites the earlier ID.
        putString("prefs_app_instance_id", appInstanceId);
    }

    /**
     * Gets application instance ID.
     *
     * @return appInstanceId
     */
    public String getAppInstanceId() {
        return getString("prefs_app_instance_id");
    }

    /**
     * Returns saved reference code.
     *
     * @return reference code
     */
    public String getReference() {
        return getString("prefs_reference");
    }

    /**
     * Saves reference code
     *
     * @param reference code
     */
    public void setReference(String reference) {
        putString("prefs_reference", reference);
    }

    /**
     * Defaults to false when never saved.
     */
    public boolean isMessageActivityInForeground() {
        return getBoolean("prefs_is_message_activity_in_foreground", false);
    }

    /**
     * The flag is written to storage, not held in a field. A true value stays until it is set back
     * to false.
     */
    public void setMessageActivityInForeground(boolean isMessageActivityInForeground) {
        putBoolean("prefs_is_message_activity_in_foreground", isMessageActivityInForeground);
    }

    @Override
    public String getName() {
        // Must stay distinct from the names returned by the other storage classes.
        return "storage";
    }
}
