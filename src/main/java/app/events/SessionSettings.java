package app.events;

import com.assaabloy.mobilekeys.api.ble.SessionState;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The store of a GATT server session: the transfers waiting for their devices, the session's state, and how
// each device's session ended.
public class SessionSettings {
    private final List<DataTransfer> transfers;
    private final Map<String, SessionState> endStates = new HashMap<>();
    private SessionState state = SessionState.CLOSED;
    private boolean serverStarted;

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
        this.state = state;
    }

    public void updateTransfer(DeviceInfo deviceInfo, SessionState lastState) {
        this.endStates.put(deviceInfo.address(), lastState);
    }

    public void onServerStarted() {
        this.serverStarted = true;
    }

    public void onServerClosed() {
        this.serverStarted = false;
    }

    public SessionState getState() {
        return this.state;
    }

    public SessionState getEndState(String address) {
        return this.endStates.get(address);
    }

    public boolean isServerStarted() {
        return this.serverStarted;
    }
}
