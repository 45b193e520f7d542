/*
 * A chosen opening type, or none; a null type means no opening.
 */
package com.assaabloy.mobilekeys.api.ble;

/**
 * What an opening trigger wants done with a reader that was just scanned.
 */
public final class OpeningTriggerAction {

    /**
     * One shared instance stands for every decision not to open.
     */
    private static final OpeningTriggerAction NO_OPENING = new OpeningTriggerAction(null);

    private final OpeningType openingType;

    private OpeningTriggerAction(OpeningType openingType) {
        this.openingType = openingType;
    }

    public static OpeningTriggerAction noOpening() {
        return NO_OPENING;
    }

    /**
     * A null type here gives an action that does not open, the same as noOpening.
     */
    public static OpeningTriggerAction open(OpeningType openingType) {
        return new OpeningTriggerAction(openingType);
    }

    public boolean isOpening() {
        return openingType != null;
    }

    public OpeningType openingType() {
        return openingType;
    }
}
