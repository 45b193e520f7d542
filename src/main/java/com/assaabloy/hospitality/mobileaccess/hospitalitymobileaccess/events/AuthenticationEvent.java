/*
 * Carries the outcome of the confirmation check to subscribers: the reservation list on success or
 * the error, both fixed at construction.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.data.ReservationList;

/**
 * Posted when the confirmation check finishes: the stored reservations or the error.
 */
public class AuthenticationEvent {
    private final ReservationList result;
    private final HMAException error;

    public AuthenticationEvent(ReservationList result, HMAException error) {
        this.result = result;
        this.error = error;
    }

    public ReservationList getResult() {
        return result;
    }

    public HMAException getError() {
        return error;
    }

    /**
     * Decided by the error alone: non-null means failure even if a list was passed, and null means
     * success even if the list is null.
     */
    public boolean isError() {
        return error != null;
    }
}
