package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm;

/**
 * Keys of a push: the type and the JSON content in the push data, and the fields of that content.
 */
public enum NotificationKey {
    KEY_NOTIFICATION_TYPE("type"),
    KEY_NOTIFICATION_CONTENT("content"),
    KEY_CONTENT_RESERVATION_ID("reservationId"),
    KEY_CONTENT_ASSIGNMENT_ID("assignmentId"),
    KEY_CONTENT_APP_INSTANCE_ID("appInstanceId"),
    KEY_CONTENT_HOTEL_NAME("hotelName");

    private final String key;

    NotificationKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
