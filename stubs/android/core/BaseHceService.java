/*
 * Stand-in for the card emulation of the mobile-keys library, which this tree does not hold: a
 * SELECT of the application id that res/xml/hce_service.xml lists is answered 90 00, any other
 * command an error status word (6A 82). It lives in stubs/android, which compiles with the app's
 * main code.
 */
package core;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;
import com.assaabloy.mobilekeys.api.hce.HceConnectionEvent;

import java.util.Arrays;

/**
 * Answers an NFC reader's commands and reports the session: opened on the first command, an info
 * event on each later one, closed with the deactivation reason.
 */
public abstract class BaseHceService extends HostApduService {

    private static final byte[] SELECT_APPLICATION = {0x00, (byte) 0xA4, 0x04, 0x00, 0x07,
            (byte) 0xF0, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06};
    private static final byte[] STATUS_OK = {(byte) 0x90, 0x00};
    private static final byte[] STATUS_NOT_FOUND = {0x6A, (byte) 0x82};

    private boolean sessionOpen;

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        if (!sessionOpen) {
            sessionOpen = true;
            EventCallback.post(new HceConnectionEvent(null, ReaderConnectionEventType.OPENED, 0, null));
        } else {
            EventCallback.post(new HceConnectionEvent(null, ReaderConnectionEventType.INFO, 0,
                    ReaderConnectionInfoType.COMMAND_RECEIVED));
        }
        boolean select = commandApdu.length >= SELECT_APPLICATION.length && Arrays.equals(
                Arrays.copyOf(commandApdu, SELECT_APPLICATION.length), SELECT_APPLICATION);
        return select ? STATUS_OK : STATUS_NOT_FOUND;
    }

    @Override
    public void onDeactivated(int reason) {
        sessionOpen = false;
        EventCallback.post(new HceConnectionEvent(null, ReaderConnectionEventType.CLOSED, reason, null));
    }
}
