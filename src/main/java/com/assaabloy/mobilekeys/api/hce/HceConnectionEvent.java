/*
 * Immutable value describing one HCE session event. HceConnectionCallback reads its type, its info
 * value (passed on for INFO events) and its integer status (passed on for CLOSED events).
 */
package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class HceConnectionEvent {

    private final ReaderConnectionEventType eventType;
    private final ReaderConnectionInfoType info;
    private final int status;

    public HceConnectionEvent(DefaultConstructorMarker constructorMarker, ReaderConnectionEventType eventType, int status, ReaderConnectionInfoType info) {
        this.eventType = eventType;
        this.status = status;
        this.info = info;
    }

    public ReaderConnectionEventType getEventType() {
        return eventType;
    }

    public ReaderConnectionInfoType getInfo() {
        return info;
    }

    public int getStatus() {
        return status;
    }

}
