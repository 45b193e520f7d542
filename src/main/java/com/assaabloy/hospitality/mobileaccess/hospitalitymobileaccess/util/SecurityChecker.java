package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Mobile keys need a device protected by a screen lock.
 */
public class SecurityChecker {

    private final Context context;

    public SecurityChecker(Context context) {
        this.context = context;
    }

    /**
     * True when the device has no secure screen lock, so the user is asked to set one.
     */
    public boolean isSecurityCheckNeeded() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && !keyguardManager.isDeviceSecure();
    }
}
