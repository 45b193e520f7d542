package core;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;
import com.assaabloy.mobilekeys.api.hce.HceConnectionEvent;

/**
 * Answers an NFC reader's commands and reports the session: opened on the first command, an info
 * event on each later one, closed with the deactivation reason.
 */
public abstract class BaseHceService extends HostApduService {

    private static final byte[] STATUS_OK = {(byte) 0x90, 0x00};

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
        return STATUS_OK;
    }

    @Override
    public void onDeactivated(int reason) {
        sessionOpen = false;
        EventCallback.post(new HceConnectionEvent(null, ReaderConnectionEventType.CLOSED, reason, null));
    }
}
