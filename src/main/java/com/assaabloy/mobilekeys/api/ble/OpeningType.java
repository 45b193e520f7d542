/*
 * Ordinals are bit positions in a reader's advertised opening-type byte.
 */
package com.assaabloy.mobilekeys.api.ble;

public enum OpeningType {
    PROXIMITY,
    MOTION,
    SEAMLESS,
    APPLICATION_SPECIFIC,
    PROXIMITY_ENHANCED
}
