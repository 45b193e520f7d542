/*
 * Holds the Bluetooth mode and the opening triggers. BleScanner asks the triggers in list order,
 * and the first one that opens wins.
 */
package com.assaabloy.mobilekeys.api.ble;

import java.util.Arrays;
import java.util.List;

public class ScanConfiguration {

    private final BluetoothMode bluetoothMode;
    private final List<OpeningTrigger> openingTriggers;

    public ScanConfiguration(BluetoothMode bluetoothMode, OpeningTrigger... openingTriggers) {
        this.bluetoothMode = bluetoothMode;
        this.openingTriggers = Arrays.asList(openingTriggers);
    }

    public BluetoothMode bluetoothMode() {
        return bluetoothMode;
    }

    public List<OpeningTrigger> openingTriggers() {
        return openingTriggers;
    }
}
