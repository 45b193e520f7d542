package app.events;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattServer;

import com.assaabloy.mobilekeys.api.ble.BleScanner;
import com.assaabloy.mobilekeys.api.ble.BluetoothMode;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.SessionState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import stubs.bluetooth.CentralDevice;
import stubs.bluetooth.GattServerStack;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GattServerStack.class)
public class BleGattServerSessionTest {
    private static final String READER = "00:11:22:33:44:55";

    private SessionSettings store;
    private BleGattServerSession session;
    private CentralDevice reader;

    @Before
    public void startServer() {
        store = new SessionSettings(new DataTransfer(READER));
        ServiceConfig services = new ServiceConfig(Collections.singletonList(0xfd10),
                "00000000-0000-1000-8000-00805f9b34fb", "00000000-0001-1000-8000-00805f9b34fb",
                "00002902-0000-1000-8000-00805f9b34fb");
        session = new BleGattServerSession(new ExecutorHandle(Runnable::run), RuntimeEnvironment.getApplication(),
                store, services);
        assertTrue(session.startServer());
        assertTrue(store.isServerStarted());
        reader = new CentralDevice(READER);
    }

    @Test
    public void sendsDataToSubscribedCentralInMtuSizedNotifications() {
        reader.connect();
        assertEquals(SessionState.CONNECTED, store.getState());
        reader.subscribe();
        assertEquals(SessionState.SUBSCRIBED, store.getState());
        reader.changeMtu(8);

        byte[] payload = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        session.sendData(reader.device(), payload);
        assertEquals(SessionState.TRANSMIT, store.getState());
        reader.acknowledge();
        reader.acknowledge();
        assertEquals(3, reader.notifications().size());
        reader.acknowledge();
        assertEquals(SessionState.RECEIVE, store.getState());
        assertArrayEquals(payload, reader.receivedBytes());

        reader.disconnect();
        assertEquals(SessionState.DISCONNECTED, store.getState());
        assertEquals(SessionState.RECEIVE, store.getEndState(READER));
        assertTrue(session.closeServer());
        assertFalse(store.isServerStarted());
    }

    @Test
    public void refusesUnknownCentralAndTimesOutOnDisconnect() {
        CentralDevice stranger = new CentralDevice("66:77:88:99:AA:BB");
        stranger.connect();
        assertTrue(stranger.isRefused());
        assertEquals(SessionState.CLOSED, store.getState());

        reader.connect();
        reader.unsubscribe();
        assertEquals(SessionState.UNSUBSCRIBED, store.getState());
        assertFalse(session.notifyCharacteristic(READER, new byte[]{1}));
        session.disconnect(true);
        assertTrue(reader.isRefused());
        assertEquals(SessionState.TIMEOUT, store.getEndState(READER));
        assertEquals(SessionState.DISCONNECTED, store.getState());
    }

    @Test
    public void keyLibraryScanningServesGattServerOnlyInPeripheralMode() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothGattServer before = GattServerStack.current();
        BleScanner normal = new BleScanner(RuntimeEnvironment.getApplication(), new ScanConfiguration(BluetoothMode.NORMAL), null);
        normal.startScanning();
        assertSame(before, GattServerStack.current());

        BleScanner dual = new BleScanner(RuntimeEnvironment.getApplication(), new ScanConfiguration(BluetoothMode.DUAL), null);
        dual.startScanning();
        BluetoothGattServer served = GattServerStack.current();
        assertNotSame(before, served);
        assertNotNull(served.getService(BleScanner.READER_SERVICE));
        dual.stopScanning();
        assertTrue(((GattServerStack) org.robolectric.shadow.api.Shadow.extract(served)).isClosed());
    }
}
