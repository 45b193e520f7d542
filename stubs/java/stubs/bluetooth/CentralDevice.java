/*
 * Stand-in for a central device (a reader acting as GATT client) that uses the phone's GATT server under
 * Robolectric: it connects, subscribes to the first offered characteristic, changes the MTU, takes the
 * notifications sent to it and disconnects, each through the server's callback as the Bluetooth stack would.
 * Works on the server that GattServerStack saw last.
 */
package stubs.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;

import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.util.List;

public final class CentralDevice {
    private final BluetoothDevice device;

    public CentralDevice(String address) {
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    public BluetoothDevice device() {
        return device;
    }

    public void connect() {
        stack().notifyConnection(device);
    }

    public void disconnect() {
        stack().notifyDisconnection(device);
    }

    public void subscribe() {
        writeDescriptor(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    public void unsubscribe() {
        writeDescriptor(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }

    public void changeMtu(int mtu) {
        stack().getGattServerCallback().onMtuChanged(device, mtu);
    }

    /** The stack reports the last notification as delivered. */
    public void acknowledge() {
        stack().getGattServerCallback().onNotificationSent(device, BluetoothGatt.GATT_SUCCESS);
    }

    public List<byte[]> notifications() {
        return stack().notificationsTo(device.getAddress());
    }

    public byte[] receivedBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] piece : notifications()) {
            out.write(piece, 0, piece.length);
        }
        return out.toByteArray();
    }

    public boolean isRefused() {
        return stack().isConnectionCancelled(device);
    }

    private void writeDescriptor(byte[] value) {
        BluetoothGattServer server = GattServerStack.current();
        BluetoothGattDescriptor descriptor =
                server.getServices().get(0).getCharacteristics().get(0).getDescriptors().get(0);
        stack().getGattServerCallback().onDescriptorWriteRequest(device, 1, descriptor, false, true, 0, value);
    }

    private static GattServerStack stack() {
        return Shadow.extract(GattServerStack.current());
    }
}
