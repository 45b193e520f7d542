/*
 * A two-argument callback that holds a semaphore. Each invoke releases one permit and ignores the
 * status and the service, so a waiting thread goes on even when adding the service failed. Several
 * added services release several permits.
 */
package app.events;

import android.bluetooth.BluetoothGattService;

import java.util.concurrent.Semaphore;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

// Lets BleGattServerSession.startServer go on once the stack reports a service added.
final class ServiceAddedListener extends Lambda<Unit> implements Function2<Integer, BluetoothGattService, Unit> {
    private final Semaphore semaphore;

    ServiceAddedListener(Semaphore semaphore) {
        super(2);
        this.semaphore = semaphore;
    }

    @Override
    public final Unit invoke(Integer status, BluetoothGattService service) {
        this.semaphore.release();
        return Unit.INSTANCE;
    }
}
