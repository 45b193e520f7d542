/*
 * Stand-in for the phone's Bluetooth stack behind a GATT server, under Robolectric (a shadow of
 * BluetoothGattServer). Like the real stack it reports each added service as added, and it keeps every
 * notification sent to a device so that a stand-in central device can read it.
 */
package stubs.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGattServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(BluetoothGattServer.class)
public class GattServerStack extends ShadowBluetoothGattServer {
    private static BluetoothGattServer current;

    @RealObject
    private BluetoothGattServer server;
    private final Map<String, List<byte[]>> notifications = new HashMap<>();

    /** The server that last had a service added. */
    public static BluetoothGattServer current() {
        return current;
    }

    @Implementation
    @Override
    protected boolean addService(BluetoothGattService service) {
        boolean added = super.addService(service);
        current = server;
        getGattServerCallback().onServiceAdded(BluetoothGatt.GATT_SUCCESS, service);
        return added;
    }

    @Implementation
    protected boolean notifyCharacteristicChanged(BluetoothDevice device, BluetoothGattCharacteristic characteristic,
                                                  boolean confirm) {
        List<byte[]> sent = notifications.get(device.getAddress());
        if (sent == null) {
            sent = new ArrayList<>();
            notifications.put(device.getAddress(), sent);
        }
        sent.add(characteristic.getValue().clone());
        return true;
    }

    public List<byte[]> notificationsTo(String address) {
        List<byte[]> sent = notifications.get(address);
        return sent == null ? new ArrayList<>() : sent;
    }
}
