/*
 * Carries the outcome of the enrollment check to subscribers: the enroll response and an error,
 * both set once by the constructor.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.EnrollResponse;

/**
 * Posted when the enrollment check finishes; error is null when the device is enrolled.
 */
public class EnrollEvent {
    private final EnrollResponse result;
    private final HMAException error;

    public EnrollEvent(EnrollResponse result, HMAException error) {
        this.result = result;
        this.error = error;
    }

    public EnrollResponse getResult() {
        return result;
    }

    public HMAException getError() {
        return error;
    }

    /**
     * Looks only at the error: any non-null error is a failure, regardless of the result, and a
     * null error counts as enrolled even with a null result.
     */
    public boolean hasError() {
        return error != null;
    }
}
