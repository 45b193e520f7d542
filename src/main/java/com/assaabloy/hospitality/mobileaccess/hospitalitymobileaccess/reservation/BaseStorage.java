package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the app's storages: each keeps its values in the private preferences file named by
 * getName(), so values outlive the instance that wrote them.
 */
public abstract class BaseStorage {

    protected final Context context;
    private final SharedPreferences preferences;

    public BaseStorage(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(getName(), Context.MODE_PRIVATE);
    }

    /**
     * Names the preferences file; each storage class returns its own name.
     */
    public abstract String getName();

    protected void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    protected String getString(String key) {
        return getString(key, null);
    }

    protected String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    protected void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    protected void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    protected long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Removes every value of this storage.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
