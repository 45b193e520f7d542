package com.assaabloy.mobilekeys.api.ble;

/**
 * NORMAL only scans for readers; DUAL also lets readers connect to the phone as a peripheral.
 */
public enum BluetoothMode {
    NORMAL(false),
    DUAL(true);

    public final boolean peripheral;

    BluetoothMode(boolean peripheral) {
        this.peripheral = peripheral;
    }
}
