package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.event;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;

/**
 * Posted when the endpoint uninstall finishes; error is null on success.
 */
public class UninstallEvent {
    private final HMAException error;

    public UninstallEvent(HMAException error) {
        this.error = error;
    }

    public HMAException getError() {
        return error;
    }
}
