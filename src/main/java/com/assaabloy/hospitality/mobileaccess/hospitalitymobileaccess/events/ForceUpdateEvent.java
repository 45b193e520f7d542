/*
 * Carries the server's answer to the force-update check, or the error, to subscribers as an
 * immutable pair set at construction.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.ForceUpdateResponse;

/**
 * Posted when the force-update check finishes: the server's answer or the error.
 */
public class ForceUpdateEvent {
    private final ForceUpdateResponse result;
    private final HMAException error;

    public ForceUpdateEvent(ForceUpdateResponse result, HMAException error) {
        this.result = result;
        this.error = error;
    }

    public ForceUpdateResponse getResult() {
        return result;
    }

    public HMAException getError() {
        return error;
    }

    /**
     * Depends on the error alone: non-null means failure even when a response was passed, and null
     * means success even when the response is null.
     */
    public boolean isError() {
        return error != null;
    }
}
