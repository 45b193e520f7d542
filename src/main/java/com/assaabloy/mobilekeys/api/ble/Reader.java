package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothDevice;

/**
 * A reader seen by the scanner. Its ranges come from the filtered signal strength; what it supports
 * and prefers comes from its advertisement (service data byte 0: one bit per OpeningType ordinal;
 * byte 1: bit 0 NFC tap preferred, bit 1 enhanced tap supported).
 */
public class Reader {

    static final int PROXIMITY_RSSI = -55;
    static final int MOTION_RSSI = -80;

    private final BluetoothDevice device;
    private final int openingTypes;
    private final int flags;
    private final int rssi;

    Reader(BluetoothDevice device, int openingTypes, int flags, int rssi) {
        this.device = device;
        this.openingTypes = openingTypes;
        this.flags = flags;
        this.rssi = rssi;
    }

    BluetoothDevice device() {
        return device;
    }

    public String address() {
        return device.getAddress();
    }

    public int rssi() {
        return rssi;
    }

    public boolean isInProximityRange() {
        return rssi >= PROXIMITY_RSSI;
    }

    public boolean isInMotionRange() {
        return rssi >= MOTION_RSSI;
    }

    public boolean supportsOpeningType(OpeningType type) {
        return (openingTypes & (1 << type.ordinal())) != 0;
    }

    public boolean isNfcTapPreferred() {
        return (flags & 1) != 0;
    }

    public boolean isEnhancedTapSupported() {
        return (flags & 2) != 0;
    }
}
