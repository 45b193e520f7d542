/*
 * Three levels of signal sensitivity: low, normal, high.
 */
package com.assaabloy.mobilekeys.api.ble;

public enum RssiSensitivity {
    LOW,
    NORMAL,
    HIGH
}
