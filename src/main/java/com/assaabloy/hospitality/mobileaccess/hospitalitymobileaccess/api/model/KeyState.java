/*
 * Deprecated mapping from a server access status name, a has-keys flag and a checked-in flag to a
 * client key state. fromAccessStatus parses the name into AccessStatus and dispatches to one small
 * helper per status group; any status not matched earlier falls through to the revoked-or-arrived
 * check.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.AccessStatus;

@Deprecated
public enum KeyState {
    WITHOUT_ACCESS_POINT,
    CHECKIN_NOT_REQUESTED,
    KEY_NOT_REQUESTED,
    KEY_NOT_ALLOWED,
    CHECKED_IN_ON_OTHER_DEVICE,
    KEY_AWAITING,
    KEY_ARRIVED,
    KEY_REVOKED,
    ERROR_IN_ISSUE_KEY;

    /**
     * state must be an exact AccessStatus constant name: valueOf throws IllegalArgumentException
     * for unknown names and NullPointerException for null. Example: "ERROR" while checked in gives
     * ERROR_IN_ISSUE_KEY, and while not checked in gives KEY_AWAITING.
     */
    public static KeyState fromAccessStatus(boolean hasKeys, String state, boolean isCheckedIn) {
        AccessStatus accessState = AccessStatus.valueOf(state);
        if (accessState == AccessStatus.ACCESS_POINT_NOT_ALLOCATED) {
            return accessPointState(isCheckedIn);
        }
        if (accessState == AccessStatus.NOT_ALLOWED) {
            return notAllowedState();
        }
        if (accessState == AccessStatus.NOT_REQUESTED) {
            return notRequestedState(isCheckedIn);
        }
        if (accessState == AccessStatus.ERROR
                || accessState == AccessStatus.INTERIM_ERROR) {
            return errorState(isCheckedIn);
        }
        return revokedOrArrivedState(hasKeys, state);
    }

    private static KeyState accessPointState(boolean isCheckedIn) {
        return isCheckedIn ? WITHOUT_ACCESS_POINT : KEY_NOT_REQUESTED;
    }

    private static KeyState notAllowedState() {
        return KEY_NOT_ALLOWED;
    }

    private static KeyState notRequestedState(boolean isCheckedIn) {
        return KEY_NOT_REQUESTED;
    }

    private static KeyState errorState(boolean isCheckedIn) {
        return isCheckedIn ? ERROR_IN_ISSUE_KEY : KEY_AWAITING;
    }

    /**
     * state is parsed a second time here; REVOKED wins regardless of hasKeys, otherwise hasKeys
     * alone decides between KEY_ARRIVED and KEY_AWAITING.
     */
    private static KeyState revokedOrArrivedState(boolean hasKeys, String state) {
        if (AccessStatus.valueOf(state).equals(AccessStatus.REVOKED)) {
            return KEY_REVOKED;
        }
        return hasKeys ? KEY_ARRIVED : KEY_AWAITING;
    }

}
