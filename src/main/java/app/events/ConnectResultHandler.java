/*
 * A callback bound when it is built to one session, one server and one device, so that it can be
 * handed on as a Kotlin function that takes only the reason text.
 */
package app.events;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Refuses a device that BleGattServerSession cannot take: logs why and cancels its connection.
final class ConnectResultHandler extends Lambda<Unit> implements Function1<String, Unit> {
    private final BleGattServerSession session;
    private final BluetoothGattServer server;
    private final BluetoothDevice device;

    ConnectResultHandler(BleGattServerSession session, BluetoothGattServer server, BluetoothDevice device) {
        // Arity 1, to match the single reason argument of Function1.
        super(1);
        this.session = session;
        this.server = server;
        this.device = device;
    }

    @Override
    public final Unit invoke(String reason) {
        BleGattServerSession.getLogger(this.session).warn(reason);
        // Runs after the warning is logged. The callback returns Unit, so the caller learns
        // nothing about how the cancel went.
        this.server.cancelConnection(this.device);
        return Unit.INSTANCE;
    }
}
