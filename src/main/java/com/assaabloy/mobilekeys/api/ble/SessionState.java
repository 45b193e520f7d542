package com.assaabloy.mobilekeys.api.ble;

// States of a Bluetooth session, as reported to its store.
public enum SessionState {
    CLOSED,
    CONNECTED,
    SUBSCRIBED,
    UNSUBSCRIBED,
    TRANSMIT,
    RECEIVE,
    TIMEOUT,
    DISCONNECTED
}
