/*
 * Scans for readers of one service and drives the opening triggers from what it sees.
 * startScanning attaches and starts every configured trigger, then starts a filtered low-latency
 * scan. Each result updates that reader's smoothed signal and last-seen time, and the triggers are
 * asked in order whether to open it. A repeating main-thread task drops readers not seen within
 * the timeout. Opening tells the listener, then runs a GATT session that reads the status
 * characteristic and reports closed or failed once.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ble.filter.ArmaSignalFilter;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Scans for readers advertising the reader service, keeps the readers seen lately with their
 * filtered signal strength, lets the configured opening triggers decide, and opens a reader by
 * reading its status characteristic over GATT.
 */
public class BleScanner {

    /**
     * Scans match only this service, whose service data holds the opening-type byte and the flag
     * byte; an opening reads the status characteristic of the same service.
     */
    public static final UUID READER_SERVICE = UUID.fromString("0000fd00-0000-1000-8000-00805f9b34fb");
    public static final UUID STATUS_CHARACTERISTIC = UUID.fromString("0000fd01-0000-1000-8000-00805f9b34fb");

    /**
     * Milliseconds a reader stays listed after its last scan; also the period of the expiry task.
     */
    private static final long READER_TIMEOUT = 3000;

    private final Context context;
    private final ScanConfiguration scanConfiguration;
    private final ReaderConnectionListener connectionListener;
    /**
     * Insertion order gives listReaders first-seen order; putting an address again keeps its
     * place.
     */
    private final Map<String, Reader> readers = new LinkedHashMap<>();
    /**
     * Every listed reader has an entry here, since both maps are written together, which
     * removeStaleReaders relies on when it unboxes the time.
     */
    private final Map<String, Long> lastSeen = new HashMap<>();
    /**
     * One smoothing filter per address keeps each reader's signal history apart; a stale reader's
     * filter is dropped, so a returning reader starts fresh.
     */
    private final Map<String, SignalFilter> signalFilters = new HashMap<>();
    /**
     * Uses the main looper, so the expiry task runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothLeScanner scanner;
    private boolean scanning;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onScanReceived(result);
        }
    };

    /**
     * Reposts itself every timeout while scanning; stopScanning removes a pending run.
     */
    private final Runnable expiry = new Runnable() {
        @Override
        public void run() {
            removeStaleReaders();
            if (scanning) {
                handler.postDelayed(this, READER_TIMEOUT);
            }
        }
    };

    public BleScanner(Context context, ScanConfiguration scanConfiguration, ReaderConnectionListener connectionListener) {
        // The application context is kept, so the scanner holds no activity.
        this.context = context.getApplicationContext();
        this.scanConfiguration = scanConfiguration;
        this.connectionListener = connectionListener;
    }

    public ScanConfiguration getScanConfiguration() {
        return scanConfiguration;
    }

    public ReaderConnectionListener connectionListener() {
        return connectionListener;
    }

    public void startScanning() {
        // A repeated start is ignored, so triggers are not attached or started twice.
        if (scanning) {
            return;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        // Without Bluetooth or an LE scanner, nothing starts and scanning stays false, so
        // stopScanning does nothing.
        if (scanner == null) {
            return;
        }
        scanning = true;
        // Each trigger is attached before its callbacks run, so its helpers reach this scanner.
        for (OpeningTrigger trigger : scanConfiguration.openingTriggers()) {
            trigger.attach(this);
            trigger.onCreate();
            trigger.onStart();
        }
        List<ScanFilter> filters = Collections.singletonList(
                new ScanFilter.Builder().setServiceUuid(new ParcelUuid(READER_SERVICE)).build());
        scanner.startScan(filters, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
                scanCallback);
        // The first expiry pass comes one timeout after the start.
        handler.postDelayed(expiry, READER_TIMEOUT);
    }

    public void stopScanning() {
        if (!scanning) {
            return;
        }
        scanning = false;
        scanner.stopScan(scanCallback);
        handler.removeCallbacks(expiry);
        // The readers are cleared without calling onNoReadersInRange; last-seen times and signal
        // filters are kept.
        readers.clear();
        for (OpeningTrigger trigger : scanConfiguration.openingTriggers()) {
            trigger.onStop();
            trigger.onDestroy();
        }
    }

    public List<Reader> listReaders() {
        // A copy, so callers cannot change the scanner's map.
        return new ArrayList<>(readers.values());
    }

    /**
     * The highest filtered RSSI wins, and a tie keeps the reader seen first; for -70 and -60 the
     * reader at -60 is picked, and with no readers the result is null.
     */
    public Reader getClosestReader() {
        Reader closest = null;
        for (Reader reader : readers.values()) {
            if (closest == null || reader.rssi() > closest.rssi()) {
                closest = reader;
            }
        }
        return closest;
    }

    void onScanReceived(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        byte[] data = record == null ? null : record.getServiceData(new ParcelUuid(READER_SERVICE));
        // Needs both the opening-type byte and the flag byte; shorter or missing data is ignored
        // and no state changes.
        if (data == null || data.length < 2) {
            return;
        }
        String address = result.getDevice().getAddress();
        SignalFilter signalFilter = signalFilters.get(address);
        if (signalFilter == null) {
            signalFilter = new ArmaSignalFilter();
            signalFilters.put(address, signalFilter);
        }
        // The raw RSSI goes through this address's filter, and the result is cut to an int.
        int rssi = (int) signalFilter.filter(result.getRssi());
        // Read before the put, so onReadersInRange fires only on the change from no readers to
        // some.
        boolean noReadersBefore = readers.isEmpty();
        // Masking with 0xff turns signed bytes into 0–255, so a byte of -1 becomes 255 for the bit
        // tests.
        Reader reader = new Reader(result.getDevice(), data[0] & 0xff, data[1] & 0xff, rssi);
        // A new Reader replaces the old one, so later lookups see the latest signal.
        readers.put(address, reader);
        lastSeen.put(address, SystemClock.elapsedRealtime());

        // The first trigger that asks to open wins and the method returns. Later triggers then
        // miss this scan, and when the list was empty before, they also miss onReadersInRange.
        for (OpeningTrigger trigger : scanConfiguration.openingTriggers()) {
            if (noReadersBefore) {
                trigger.onReadersInRange();
            }
            OpeningTriggerAction action = trigger.onScanReceived(reader);
            if (action.isOpening()) {
                openReader(reader, action.openingType());
                return;
            }
        }
    }

    private void removeStaleReaders() {
        if (readers.isEmpty()) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        Iterator<Map.Entry<String, Reader>> iterator = readers.entrySet().iterator();
        while (iterator.hasNext()) {
            String address = iterator.next().getKey();
            // A reader last seen at 10000 ms and checked at 13000 ms is 3000 ms old, which equals
            // the timeout, so it is dropped.
            if (now - lastSeen.get(address) >= READER_TIMEOUT) {
                // Removing through the iterator keeps the loop over the map valid.
                iterator.remove();
                signalFilters.remove(address);
            }
        }
        // Fires only when this pass emptied a non-empty list; an empty list returned early above.
        if (readers.isEmpty()) {
            for (OpeningTrigger trigger : scanConfiguration.openingTriggers()) {
                trigger.onNoReadersInRange();
            }
        }
    }

    void openReader(Reader reader, OpeningType openingType) {
        // The listener hears of the opening before the connection attempt; with autoConnect false,
        // a direct connection is tried.
        connectionListener.onReaderConnectionOpened(reader, openingType);
        reader.device().connectGatt(context, false, new ReaderSession(reader, openingType));
    }

    /**
     * One opening: connect, find the reader service, read the status payload, close.
     */
    private class ReaderSession extends BluetoothGattCallback {

        private final Reader reader;
        private final OpeningType openingType;
        /**
         * Set by the first success or failure, so the GATT is closed once and the listener gets
         * one closing call.
         */
        private boolean done;

        ReaderSession(Reader reader, OpeningType openingType) {
            this.reader = reader;
            this.openingType = openingType;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Once connected, service discovery starts; if discovery cannot be started, the
            // session fails at once.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                if (!gatt.discoverServices()) {
                    fail(gatt);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                // A disconnect or any error status ends the session as failed.
                fail(gatt);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(READER_SERVICE);
            BluetoothGattCharacteristic characteristic =
                    service == null ? null : service.getCharacteristic(STATUS_CHARACTERISTIC);
            // A failed discovery, a missing service or characteristic, or a read that cannot start
            // each fail the session.
            if (status != BluetoothGatt.GATT_SUCCESS || characteristic == null || !gatt.readCharacteristic(characteristic)) {
                fail(gatt);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed read fails the session before the done check; fail itself ignores a session
            // that has already ended.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail(gatt);
                return;
            }
            if (done) {
                return;
            }
            done = true;
            gatt.close();
            // The payload is the characteristic value just read.
            connectionListener.onReaderConnectionClosed(reader,
                    new OpeningResult(openingType, OpeningStatus.SUCCESS, characteristic.getValue()));
        }

        private void fail(BluetoothGatt gatt) {
            if (done) {
                return;
            }
            done = true;
            gatt.close();
            connectionListener.onReaderConnectionFailed(reader, openingType, OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED);
        }
    }
}
