/*
 * Wraps the system Vibrator to give one fixed 300-millisecond buzz, and does nothing when the
 * context returns no vibrator service.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

import android.content.Context;
import android.os.Vibrator;

public class VibrationHelper {

    private final Vibrator vibrator;

    public VibrationHelper(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate() {
        if (vibrator != null) {
            vibrator.vibrate(300L);
        }
    }
}
