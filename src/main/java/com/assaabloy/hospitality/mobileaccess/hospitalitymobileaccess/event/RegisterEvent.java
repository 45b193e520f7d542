/*
 * Carries the outcome of a registration from the code that posts it to its subscribers: a
 * response, an error, or both as given.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.event;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.RegisterResponse;

/**
 * Posted when a guest registration finishes: the registered guest or the error.
 */
public class RegisterEvent {
    private final RegisterResponse result;
    private final HMAException error;

    public RegisterEvent(RegisterResponse result, HMAException error) {
        this.result = result;
        this.error = error;
    }

    public RegisterResponse getResult() {
        return result;
    }

    public HMAException getError() {
        return error;
    }

    /**
     * Only the error decides: a non-null error means failure even when a result was passed too,
     * and a null error means success even when the result is null.
     */
    public boolean isError() {
        return error != null;
    }
}
