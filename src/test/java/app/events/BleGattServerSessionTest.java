/*
 * Tests BleGattServerSession against the GattServerStack shadow, with CentralDevice acting as the
 * reader. Setup gives the session store a single known reader address, starts the GATT server with
 * an executor that runs tasks inline, and creates that reader. Each test then connects, subscribes
 * or unsubscribes from the reader's side and checks what the server sends or refuses.
 */
package app.events;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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
        // Runnable::run executes every task on the calling thread, so server work is finished
        // before the next statement checks it.
        session = new BleGattServerSession(new ExecutorHandle(Runnable::run), RuntimeEnvironment.getApplication(),
                store, services);
        assertTrue(session.startServer());
        reader = new CentralDevice(READER);
    }

    @Test
    public void sendsDataToSubscribedCentralInMtuSizedNotifications() {
        reader.connect();
        reader.subscribe();
        // With an MTU of 8, the 12-byte payload goes out as three notifications. All three exist
        // after two acknowledgements, and the reader holds the whole payload only after the third.
        reader.changeMtu(8);

        byte[] payload = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        session.sendData(reader.device(), payload);
        reader.acknowledge();
        reader.acknowledge();
        assertEquals(3, reader.notifications().size());
        reader.acknowledge();
        assertArrayEquals(payload, reader.receivedBytes());

        reader.disconnect();
        assertTrue(session.closeServer());
    }

    @Test
    public void refusesUnknownCentralAndTimesOutOnDisconnect() {
        // This address differs from the one the store was built with, so its connection is
        // refused.
        CentralDevice stranger = new CentralDevice("66:77:88:99:AA:BB");
        stranger.connect();
        assertTrue(stranger.isRefused());

        reader.connect();
        reader.unsubscribe();
        // An unsubscribed reader cannot be notified, and the call reports this by returning false.
        assertFalse(session.notifyCharacteristic(READER, new byte[]{1}));
        // After the session disconnects with true, even the known reader is refused.
        session.disconnect(true);
        assertTrue(reader.isRefused());
    }
}
