package app.events;

import com.assaabloy.mobilekeys.api.ble.SessionState;

import java.util.Arrays;
import java.util.List;

// The store of a GATT server session: the transfers waiting for their devices. The session also reports its
// state, how each device's session ended and the server's start and close here; nothing reads them back.
public class SessionSettings {
    private final List<DataTransfer> transfers;

    public SessionSettings(DataTransfer... transfers) {
        this.transfers = Arrays.asList(transfers);
    }

    public DataTransfer findTransfer(DeviceInfo deviceInfo) {
        for (DataTransfer transfer : this.transfers) {
            if (transfer.accepts(deviceInfo)) {
                return transfer;
            }
        }
        return null;
    }

    public void notifyStateChanged(SessionState state) {
    }

    public void updateTransfer(DeviceInfo deviceInfo, SessionState lastState) {
    }

    public void onServerStarted() {
    }

    public void onServerClosed() {
    }
}
