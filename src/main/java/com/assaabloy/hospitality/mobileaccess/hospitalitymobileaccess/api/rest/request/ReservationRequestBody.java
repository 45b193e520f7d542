package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.request;

/**
 * Body of a reservation update: the details given by the guest (the arrival time).
 */
public class ReservationRequestBody {
    private final String details;

    public ReservationRequestBody(String details) {
        this.details = details;
    }
}
