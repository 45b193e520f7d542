/*
 * Named integer codes with a static table for turning a received code back into its constant.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error;

import java.util.HashMap;
import java.util.Map;

public enum LockResponseCode {
    GUEST_KEY(1),
    STAFF_KEY(16),
    SPECIAL_KEY(32),
    KEY_OVERRIDEN(64),
    KEY_NOT_VALID(65),
    KEY_EXPIRED(66),
    KEY_CANCELLED(67),
    KEY_GROUP_BLOCKED(68),
    WRONG_ROOM(69),
    WRONG_HOTEL(70),
    KEY_NOT_VALID_AT_TIME(71),
    KEY_BLOCKED_BY_DEAD_BOLT(72),
    KEY_BLOCKED_BY_PRIVACY(73),
    KEY_BLOCKED_BY_BATTERY(74),
    KEY_BLOCKED_BY_ANTI_PASSBACK(75),
    KEY_REFUSED_AS_DOOR_NOT_LOCKED(76),
    KEY_REFUSED_BY_WRONG_PIN(77),
    KEY_BLOCKED_BY_ACCESS_RULES(78),
    OTHER(0),
    INVALID(-1);

    /**
     * Built once by the static block below; all twenty codes are distinct, so no entry overwrites
     * another.
     */
    private static final Map<Integer, LockResponseCode> VALUE_KEY_MAP = new HashMap<>();
    static {
        for (LockResponseCode responseCode : LockResponseCode.values()) {
            VALUE_KEY_MAP.put(responseCode.getByteCode(), responseCode);
        }
    }

    /**
     * Returns null for a code with no constant, e.g. 2 or 79; 0 gives OTHER and -1 gives INVALID,
     * so a caller wanting a fallback must check for null itself.
     */
    public static LockResponseCode fromByteCode(int byteCode) {
        return VALUE_KEY_MAP.get(byteCode);
    }

    private final int byteCode;

    LockResponseCode(int byteCode) {
        this.byteCode = byteCode;
    }

    private int getByteCode() {
        return byteCode;
    }

}
