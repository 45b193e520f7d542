package com.assaabloy.mobilekeys.api.ble;

import java.util.List;

/**
 * A rule that decides when the scanner opens a reader. The scanner attaches itself before
 * onCreate and calls the lifecycle methods while it scans.
 */
public abstract class OpeningTrigger {

    private BleScanner bleScanner;

    void attach(BleScanner bleScanner) {
        this.bleScanner = bleScanner;
    }

    protected BleScanner getBleScanner() {
        return bleScanner;
    }

    protected ReaderConnectionListener connectionListener() {
        return bleScanner.connectionListener();
    }

    protected List<Reader> listReaders() {
        return bleScanner.listReaders();
    }

    protected Reader getClosestReader() {
        return bleScanner.getClosestReader();
    }

    protected void openReader(Reader reader, OpeningType openingType) {
        bleScanner.openReader(reader, openingType);
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onReadersInRange() {
    }

    public void onNoReadersInRange() {
    }

    public abstract OpeningTriggerAction onScanReceived(Reader reader);
}
