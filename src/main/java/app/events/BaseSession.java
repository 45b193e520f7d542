/*
 * Base of a GATT server session. Subclasses start and close the server, drop connections and send
 * notifications to a device by address. This class holds the executor, context, settings store and
 * service configuration that they share. The Bluetooth manager is looked up from the context on
 * each call and is not cached.
 */
package app.events;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.SessionState;

public abstract class BaseSession {
    private final ExecutorHandle executor;
    private final Context context;
    private final SessionSettings store;
    private final ServiceConfig config;

    protected BaseSession(ExecutorHandle executor, Context context, SessionSettings store, ServiceConfig config) {
        this.executor = executor;
        this.context = context;
        this.store = store;
        this.config = config;
    }

    public abstract boolean startServer();

    public abstract boolean closeServer();

    public abstract void disconnect(boolean shouldNotify);

    public abstract boolean notifyCharacteristic(String deviceAddress, byte[] payload);

    public final ExecutorHandle getExecutor() {
        return this.executor;
    }

    public final Context getContext() {
        return this.context;
    }

    public final SessionSettings getStore() {
        return this.store;
    }

    public final ServiceConfig getConfig() {
        return this.config;
    }

    public final BluetoothManager getBluetoothManager() {
        // The platform returns null where it offers no Bluetooth service, and the cast passes that
        // null on to the caller.
        return (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /**
     * Reports DISCONNECTED through the store, so subclasses have one place that signals a dropped
     * session.
     */
    protected final void notifyDisconnected() {
        this.store.notifyStateChanged(SessionState.DISCONNECTED);
    }
}
