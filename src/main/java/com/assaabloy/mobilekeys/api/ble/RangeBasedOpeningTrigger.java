package com.assaabloy.mobilekeys.api.ble;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a reader as soon as a scan shows it in the trigger's range and it supports the trigger's
 * opening type. A reader once opened is not opened again within the timeout; with
 * closestReaderOnly, only the closest reader is opened.
 */
public abstract class RangeBasedOpeningTrigger extends OpeningTrigger {

    private final int timeout;
    private final OpeningType openingType;
    private final boolean closestReaderOnly;
    private final Map<String, Long> lastOpenings = new HashMap<>();

    protected RangeBasedOpeningTrigger(int timeout, OpeningType openingType, boolean closestReaderOnly) {
        this.timeout = timeout;
        this.openingType = openingType;
        this.closestReaderOnly = closestReaderOnly;
    }

    protected abstract boolean isInRange(Reader reader);

    @Override
    public OpeningTriggerAction onScanReceived(Reader reader) {
        if (!isInRange(reader) || !reader.supportsOpeningType(openingType)) {
            return OpeningTriggerAction.noOpening();
        }
        if (closestReaderOnly && !reader.address().equals(getClosestReader().address())) {
            return OpeningTriggerAction.noOpening();
        }
        long now = SystemClock.elapsedRealtime();
        Long lastOpening = lastOpenings.get(reader.address());
        if (lastOpening != null && now - lastOpening < timeout) {
            return OpeningTriggerAction.noOpening();
        }
        lastOpenings.put(reader.address(), now);
        return OpeningTriggerAction.open(openingType);
    }
}
