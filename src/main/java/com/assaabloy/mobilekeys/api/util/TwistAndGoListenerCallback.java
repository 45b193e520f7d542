/*
 * Receives the call TwistAndGoListener makes when it detects a twist.
 */
package com.assaabloy.mobilekeys.api.util;

public interface TwistAndGoListenerCallback {

    void onTwistAndGoDetected();
}
