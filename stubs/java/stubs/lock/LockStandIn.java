/*
 * Stand-in for a lock: a plain Bluetooth reader for Robolectric runs. It advertises the reader
 * service (with the opening types it supports and its tap flags) to the scanners running at a
 * signal strength the run chooses, and answers a connection by serving the status payload the run
 * chose in its status characteristic.
 */
package stubs.lock;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ble.BleScanner;
import com.assaabloy.mobilekeys.api.ble.OpeningType;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

public class LockStandIn {

    public static final int NFC_TAP_PREFERRED = 1;
    public static final int ENHANCED_TAP = 2;

    private final BluetoothDevice device;
    private final int openingTypes;
    private final int flags;
    private byte[] statusPayload = new byte[0];

    public LockStandIn(String address, int flags, OpeningType... supportedTypes) {
        int types = 0;
        for (OpeningType type : supportedTypes) {
            types |= 1 << type.ordinal();
        }
        this.openingTypes = types;
        this.flags = flags;
        this.device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService service =
                    new BluetoothGattService(BleScanner.READER_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic status = new BluetoothGattCharacteristic(BleScanner.STATUS_CHARACTERISTIC,
                    BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
            status.setValue(statusPayload);
            service.addCharacteristic(status);
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).notifyConnection(device.getAddress());
        });
    }

    /** The payload the next opening is answered with. */
    public void answerWith(byte[] statusPayload) {
        this.statusPayload = statusPayload;
    }

    /** One advertisement, seen by every scan running at the given signal strength. */
    public void advertise(Context context, int rssi) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        ShadowBluetoothLeScanner scanner = Shadow.extract(manager.getAdapter().getBluetoothLeScanner());
        byte[] advertisement = {
                2, ScanRecord.DATA_TYPE_FLAGS, 0x06,
                3, ScanRecord.DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE, 0x00, (byte) 0xfd,
                5, ScanRecord.DATA_TYPE_SERVICE_DATA_16_BIT, 0x00, (byte) 0xfd, (byte) openingTypes, (byte) flags};
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement), rssi,
                SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }
}
