/*
 * Carries the outcome of a reservation update to subscribers as an immutable result and error pair
 * set by the constructor.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.UpdateResult;

/**
 * Posted when a reservation update finishes: the result or the error.
 */
public class CheckInResultEvent {
    private final UpdateResult result;
    private final HMAException error;

    public CheckInResultEvent(UpdateResult result, HMAException error) {
        this.result = result;
        this.error = error;
    }

    public UpdateResult getResult() {
        return result;
    }

    public HMAException getError() {
        return error;
    }

    /**
     * True exactly when an error was given; the result is not looked at, so subscribers should
     * check this before reading it.
     */
    public boolean hasError() {
        return error != null;
    }
}
