package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics;

import android.util.Log;

/**
 * Records events, screens and errors. The analytics service is outside the app, so each record
 * goes to the app's log under the tag "Analytics".
 */
public final class Analytics {

    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(AnalyticsEvent event) {
        Log.i(TAG, "event " + event);
    }

    public static void logEvent(AnalyticsEvent event, String detail) {
        Log.i(TAG, "event " + event + ": " + detail);
    }

    public static void trackScreen(AnalyticsScreen screen) {
        Log.i(TAG, "screen " + screen);
    }

    /**
     * Records an error seen on a screen; the error is an exception or an error code, or null.
     */
    public static void logError(AnalyticsScreen screen, Object error) {
        Log.w(TAG, "error on " + screen + ": " + error);
    }

    /**
     * Records an exception caught in the named class and method.
     */
    public static void logError(String source, String method, Throwable error) {
        Log.w(TAG, "error in " + source + "." + method, error);
    }
}
