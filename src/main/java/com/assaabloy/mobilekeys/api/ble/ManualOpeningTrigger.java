package com.assaabloy.mobilekeys.api.ble;

/**
 * Opens readers on a user action rather than on scans; scans never open a reader by themselves.
 */
public abstract class ManualOpeningTrigger extends OpeningTrigger {

    @Override
    public OpeningTriggerAction onScanReceived(Reader reader) {
        return OpeningTriggerAction.noOpening();
    }
}
