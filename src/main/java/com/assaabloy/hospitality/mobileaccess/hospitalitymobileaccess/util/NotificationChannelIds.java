package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util;

/**
 * Notification channel ids, one per kind of notification, such as CHANNEL_ID_SERVICE_REQUEST.
 */
public final class NotificationChannelIds {

    private NotificationChannelIds() {
    }

    public static String forType(String type) {
        return "CHANNEL_ID_" + type;
    }
}
