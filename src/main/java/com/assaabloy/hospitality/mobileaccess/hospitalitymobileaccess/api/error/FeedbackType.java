/*
 * Four-valued enum with no codes or behaviour attached to its constants.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error;

public enum FeedbackType {
    NO_FEEDBACK,
    NON_STANDARD_DATA_FORMAT,
    ROOM_ACCESS_ALLOWED,
    WRONG_ROOM_ACCESS
}
