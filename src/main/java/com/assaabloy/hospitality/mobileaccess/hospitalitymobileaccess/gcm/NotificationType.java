package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm;

/**
 * The kinds of push the server sends; the push names its kind by the constant's name.
 */
public enum NotificationType {
    RESERVATION_CREATED,
    RESERVATION_UPDATED,
    RESERVATION_DELETED,
    RESERVATION_CHECK_IN_READY,
    CHECK_IN_UPDATED,
    DEVICE_BLOCKED,
    CREDENTIAL_READY,
    CREDENTIAL_UPDATED,
    ADDITIONAL_DEVICE_REMOVED,
    ASSIGNMENT_CREATED,
    ASSIGNMENT_UPDATED,
    ASSIGNMENT_DELETED,
    CONVERSATION_STARTED,
    MESSAGE_ADDED,
    UNKNOWN;

    /**
     * A value that names no type gives UNKNOWN.
     */
    public static NotificationType fromValue(String value) {
        for (NotificationType type : values()) {
            if (type.name().equals(value)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
