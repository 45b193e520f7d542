/*
 * Bridges Android's GATT server callbacks to session calls. Connection changes, descriptor writes,
 * MTU changes and sent notifications are queued on the executor, so the session's work runs there
 * instead of on the thread that delivers the callback. Reports of an added service skip the
 * executor and go straight to the listener. The server must be attached with attachServer before
 * descriptor writes can be answered.
 */
package app.events;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Hands the GATT server's callbacks to BleGattServerSession on the session's executor.
public final class ServerGattCallback extends BluetoothGattServerCallback {
    private final ExecutorHandle executor;
    private final BleGattServerSession session;
    private final Function2<Integer, BluetoothGattService, Unit> serviceAddedListener;
    /**
     * Null until attachServer is called; until then, writes that ask for a response get none.
     */
    private BluetoothGattServer server;

    public ServerGattCallback(ExecutorHandle executor, BleGattServerSession session,
                              Function2<Integer, BluetoothGattService, Unit> serviceAddedListener) {
        this.executor = executor;
        this.session = session;
        this.serviceAddedListener = serviceAddedListener;
    }

    public final void attachServer(BluetoothGattServer server) {
        this.server = server;
    }

    @Override
    public final void onServiceAdded(int status, BluetoothGattService service) {
        // Not queued: the listener runs at once on the callback's thread, whatever the status.
        this.serviceAddedListener.invoke(status, service);
    }

    @Override
    public final void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        this.executor.execute(() -> {
            // Other states, such as connecting or disconnecting, are ignored, and the status
            // argument is never checked.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                this.session.connect(device);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                this.session.terminateSession(device);
            }
        });
    }

    @Override
    public final void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor,
                                               boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        this.executor.execute(() -> {
            // Any other value, including the indication-enable value or null, unsubscribes the
            // device.
            if (Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                this.session.subscribe(device, descriptor);
            } else {
                this.session.unsubscribe(device);
            }
            // The response goes out only after the session has handled the write. It echoes the
            // written value at the same offset, with GATT_SUCCESS.
            if (responseNeeded && this.server != null) {
                this.server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
            }
        });
    }

    @Override
    public final void onMtuChanged(BluetoothDevice device, int mtu) {
        // The session learns the newly negotiated MTU for this device.
        this.executor.execute(() -> this.session.setMtu(device, mtu));
    }

    @Override
    public final void onNotificationSent(BluetoothDevice device, int status) {
        // Calls transmit for the device after every sent notification, whatever its status.
        this.executor.execute(() -> this.session.transmit(device));
    }
}
