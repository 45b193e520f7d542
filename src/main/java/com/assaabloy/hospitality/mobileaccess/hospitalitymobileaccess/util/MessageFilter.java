package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Tells which pushes the app does not handle.
 */
public class MessageFilter {

    /**
     * A push without data, such as a plain notification message, carries nothing to handle.
     */
    public boolean shouldIgnore(RemoteMessage remoteMessage) {
        return remoteMessage.getData().isEmpty();
    }
}
