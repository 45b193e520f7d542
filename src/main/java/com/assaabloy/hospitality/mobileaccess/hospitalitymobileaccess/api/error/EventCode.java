/*
 * Maps the integer event value a lock reports to one of the listed events, through a lookup table
 * filled once when the enum class loads.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error;

import java.util.HashMap;
import java.util.Map;

/**
 * The event a lock reports in its status payload (byte 10).
 */
public enum EventCode {
    DOOR_OPENED(1),
    DOOR_LOCKED(2),
    LOW_BATTERY(3),
    OTHER(0),
    INVALID(-1);

    private static final Map<Integer, EventCode> VALUE_KEY_MAP = new HashMap<>();
    static {
        for (EventCode eventCode : EventCode.values()) {
            VALUE_KEY_MAP.put(eventCode.getByteCode(), eventCode);
        }
    }

    /**
     * Unlisted codes return null.
     */
    public static EventCode fromByteCode(int byteCode) {
        // -1 gives INVALID and 0 gives OTHER, because both are listed codes. A value such as 7
        // gives the null result.
        return VALUE_KEY_MAP.get(byteCode);
    }

    private final int byteCode;

    EventCode(int byteCode) {
        this.byteCode = byteCode;
    }

    private int getByteCode() {
        return byteCode;
    }
}
