/*
 * Opening outcomes; BleScanner reports SUCCESS or BLUETOOTH_COMMUNICATION_FAILED.
 */
package com.assaabloy.mobilekeys.api.ble;

public enum OpeningStatus {
    SUCCESS,
    OUT_OF_RANGE,
    MOTION_NOT_SUPPORTED,
    BLUETOOTH_COMMUNICATION_FAILED
}
