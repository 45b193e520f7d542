/*
 * Exercises the BLE opening triggers by letting LockStandIn locks advertise to a started
 * BleScanner. For the tap trigger it covers the signal threshold, the one-opening-per-timeout rule
 * and the refusals that depend on Bluetooth mode and NFC host card emulation. For the twist
 * trigger it covers what happens on a rotation-sensor twist, and it also checks the values of
 * ArmaSignalFilter. The shared listener records each opened, closed and failed callback as a
 * string in calls, so every test asserts the exact order of events. setUp grants the Bluetooth
 * scan and connect permissions before any scanner starts.
 */
package com.assaabloy.mobilekeys.api.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.assaabloy.mobilekeys.api.ble.filter.ArmaSignalFilter;
import com.assaabloy.mobilekeys.api.hce.HceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.lock.LockStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpeningTriggersTest {

    /**
     * The status payload that a lock answers with; the closed callback echoes it through
     * getStatusPayload.
     */
    private static final byte[] PAYLOAD = {1, 1, 1, 0, 0, 0, 3, 0, 0, 0, 1};

    private final List<String> calls = new ArrayList<>();
    private final ReaderConnectionListener listener = new ReaderConnectionListener() {
        @Override
        public void onReaderConnectionOpened(Reader reader, OpeningType type) {
            calls.add("opened " + type);
        }

        @Override
        public void onReaderConnectionClosed(Reader reader, OpeningResult result) {
            calls.add("closed " + Arrays.toString(result.getStatusPayload()));
        }

        @Override
        public void onReaderConnectionFailed(Reader reader, OpeningType type, OpeningStatus status) {
            calls.add("failed " + type + " " + status);
        }
    };

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    @Test
    public void tapOpensAReaderInProximityOnlyOnceWithinItsTimeout() {
        BleScanner scanner = new BleScanner(context,
                new ScanConfiguration(BluetoothMode.NORMAL, new TapOpeningTrigger(context)), listener);
        scanner.startScanning();
        // At -70 the reader is too far for a tap, so no callback fires.
        new LockStandIn("00:11:22:33:44:01", 0, OpeningType.PROXIMITY).advertise(context, -70);
        assertEquals(0, calls.size());

        LockStandIn lock = new LockStandIn("00:11:22:33:44:06", 0, OpeningType.PROXIMITY);
        lock.answerWith(PAYLOAD);
        lock.advertise(context, -40);
        // The second advertisement comes within the tap timeout and adds nothing, so only one
        // opened and one closed are recorded.
        lock.advertise(context, -40);
        assertEquals(Arrays.asList("opened PROXIMITY", "closed " + Arrays.toString(PAYLOAD)), calls);

        // 2100 ms of looper time lets the timeout run out, so the third advertisement opens again,
        // adding opened and closed for 4 calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        lock.advertise(context, -40);
        assertEquals(4, calls.size());
    }

    @Test
    public void tapRefusesAnEnhancedTapReaderWhileThePhoneIsAPeripheralButOpensAnNfcPreferredOneWithoutHce() {
        new BleScanner(context, new ScanConfiguration(BluetoothMode.DUAL, new TapOpeningTrigger(context)), listener)
                .startScanning();
        // In DUAL mode the enhanced-tap reader is refused without any callback. The NFC-preferred
        // one opens, and its payload is empty because that lock was given no answer.
        new LockStandIn("00:11:22:33:44:02", LockStandIn.ENHANCED_TAP, OpeningType.PROXIMITY).advertise(context, -40);
        new LockStandIn("00:11:22:33:44:03", LockStandIn.NFC_TAP_PREFERRED, OpeningType.PROXIMITY).advertise(context, -30);

        assertEquals(Arrays.asList("opened PROXIMITY", "closed []"), calls);
    }

    @Test
    public void tapRefusesAnNfcPreferredReaderWhileTheAppAnswersNfcTaps() {
        // NFC, host card emulation, an enabled adapter and an enabled HceService together make the
        // app answer NFC taps, and then the NFC-preferred reader is not opened over Bluetooth.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, HceService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        new BleScanner(context, new ScanConfiguration(BluetoothMode.NORMAL, new TapOpeningTrigger(context)), listener)
                .startScanning();

        new LockStandIn("00:11:22:33:44:07", LockStandIn.NFC_TAP_PREFERRED, OpeningType.PROXIMITY).advertise(context, -40);
        assertEquals(0, calls.size());
    }

    @Test
    public void twistOpensTheClosestReaderInMotionRangeThatSupportsIt() {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensorManager).addSensor(rotation);
        new BleScanner(context, new ScanConfiguration(BluetoothMode.NORMAL, new TwistAndGoOpeningTrigger(context)), listener)
                .startScanning();
        LockStandIn motionLock = new LockStandIn("00:11:22:33:44:04", 0, OpeningType.MOTION);
        LockStandIn tapLock = new LockStandIn("00:11:22:33:44:05", 0, OpeningType.PROXIMITY);

        // The three twists give, in order: the motion lock at -90 fails as OUT_OF_RANGE; at -40 it
        // opens and closes; after the tap-only lock advertises, the twist fails as
        // MOTION_NOT_SUPPORTED.
        motionLock.advertise(context, -90);
        twist(sensorManager, rotation);
        motionLock.advertise(context, -40);
        twist(sensorManager, rotation);
        tapLock.advertise(context, -60);
        twist(sensorManager, rotation);

        assertEquals(Arrays.asList(
                "failed MOTION OUT_OF_RANGE",
                "opened MOTION", "closed []",
                "failed MOTION MOTION_NOT_SUPPORTED"), calls);
    }

    @Test
    public void armaFilterFollowsTheSignalByItsSpeed() {
        ArmaSignalFilter filter = new ArmaSignalFilter();
        // The first reading passes through unchanged.
        assertEquals(-60, filter.filter(-60), 0);
        // Later readings move toward -40 step by step: by 5 dB and then by 4 dB.
        assertEquals(-55, filter.filter(-40), 0);
        assertEquals(-51, filter.filter(-40), 0);
        // A filter built with a different argument still returns its first reading unchanged.
        assertEquals(-40, new ArmaSignalFilter(5).filter(-40), 0);
    }

    /** The phone turned a quarter round its long axis and back. */
    private static void twist(SensorManager sensorManager, Sensor rotation) {
        // The first event is the identity rotation (w = 1). The second sets y and w both to
        // sin(π/4) = cos(π/4) ≈ 0.707, which is a turn of 2 × 45° = 90° about the device's y axis.
        float half = (float) Math.sin(Math.PI / 4);
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(rotation).setValues(new float[] {0, 0, 0, 1}).build());
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(rotation).setValues(new float[] {0, half, 0, half}).build());
    }
}
