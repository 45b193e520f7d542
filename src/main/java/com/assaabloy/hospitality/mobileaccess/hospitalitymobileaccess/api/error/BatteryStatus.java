/*
 * Battery levels keyed by integer code, with a static table for turning a received code back into
 * its constant.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error;

import java.util.HashMap;
import java.util.Map;

public enum BatteryStatus {
    GOOD(0),
    WARNING(1),
    CRITICAL(2),
    INVALID(-1);

    /**
     * Filled once at class load by the static block below; the four codes are distinct, so no
     * entry overwrites another.
     */
    private static final Map<Integer, BatteryStatus> VALUE_KEY_MAP = new HashMap<>();
    static {
        for (BatteryStatus status : BatteryStatus.values()) {
            VALUE_KEY_MAP.put(status.getByteCode(), status);
        }
    }

    /**
     * Returns null for any code without a constant, e.g. 5, rather than INVALID; only -1 maps to
     * INVALID.
     */
    public static BatteryStatus fromByteCode(int byteCode) {
        return VALUE_KEY_MAP.get(byteCode);
    }

    private final int byteCode;

    BatteryStatus(int byteCode) {
        this.byteCode = byteCode;
    }

    private int getByteCode() {
        return byteCode;
    }
}
