/*
 * Stand-in for Google's crash reporting library (com.google.firebase:firebase-crashlytics), which
 * is not served from Maven Central. It keeps only whether collection is enabled and sends nothing.
 * It lives in stubs/android, which compiles with the app's main code (pom.xml: stubs-main).
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean collectionEnabled = true;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
