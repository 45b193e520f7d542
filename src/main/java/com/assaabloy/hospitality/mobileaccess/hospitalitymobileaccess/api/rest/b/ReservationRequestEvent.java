package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;

import java.util.List;

/**
 * Posted when a reservation sync finishes; the stores hold the result, the event the error if any.
 */
public class ReservationRequestEvent {
    private final List<Booking> result;
    private final HMAException error;

    public ReservationRequestEvent(List<Booking> result, HMAException error) {
        this.result = result;
        this.error = error;
    }

    public boolean hasError() {
        return error != null;
    }

    public HMAException getError() {
        return error;
    }
}
