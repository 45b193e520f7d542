package com.assaabloy.mobilekeys.api.ble;

import java.util.Arrays;

/**
 * Outcome of a reader session: how it was opened, its status and the status payload the reader
 * answered with.
 */
public class OpeningResult {

    private final OpeningType openingType;
    private final OpeningStatus openingStatus;
    private final byte[] statusPayload;

    public OpeningResult(OpeningType openingType, OpeningStatus openingStatus, byte[] statusPayload) {
        this.openingType = openingType;
        this.openingStatus = openingStatus;
        this.statusPayload = statusPayload;
    }

    public byte[] getStatusPayload() {
        return statusPayload;
    }

    @Override
    public String toString() {
        return "OpeningResult{" + openingType + ", " + openingStatus + ", " + Arrays.toString(statusPayload) + "}";
    }
}
