/*
 * Checks that HceService events reach an HceConnectionListener registered through
 * HceConnectionCallback. The test feeds the service two command APDUs and a deactivation,
 * expecting opened, one COMMAND_RECEIVED info and closed with status 0. It then unregisters the
 * listener and sends another APDU, which must add nothing. The main looper is idled after each
 * phase, so any queued delivery runs before the next step.
 */
package com.assaabloy.mobilekeys.api.hce;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HceSessionEventsTest {

    @Test
    public void hceSessionEventsReachTheRegisteredListener() {
        final List<String> events = new ArrayList<>();
        HceConnectionCallback callback = new HceConnectionCallback(RuntimeEnvironment.getApplication());
        callback.registerReceiver(new HceConnectionListener() {
            @Override
            public void onHceSessionOpened() {
                events.add("opened");
            }

            @Override
            public void onHceSessionInfo(ReaderConnectionInfoType info) {
                events.add("info " + info);
            }

            @Override
            public void onHceSessionClosed(int status) {
                events.add("closed " + status);
            }
        });
        HceService service = Robolectric.setupService(HceService.class);

        // An instruction byte of 0xa4 (SELECT in ISO 7816-4) leads to opened; the one of 0xb0
        // (READ BINARY) is reported as COMMAND_RECEIVED info.
        service.processCommandApdu(new byte[] {0, (byte) 0xa4, 4, 0}, null);
        service.processCommandApdu(new byte[] {0, (byte) 0xb0, 0, 0}, null);
        // DEACTIVATION_LINK_LOSS is 0 on Android, and the listener receives it as closed 0.
        service.onDeactivated(HceService.DEACTIVATION_LINK_LOSS);
        shadowOf(Looper.getMainLooper()).idle();
        callback.unregisterReceiver();
        // After unregistering, this APDU must reach no listener; idling the looper makes sure
        // anything queued would have shown up.
        service.processCommandApdu(new byte[] {0, (byte) 0xa4, 4, 0}, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("opened", "info COMMAND_RECEIVED", "closed 0"), events);
    }
}
