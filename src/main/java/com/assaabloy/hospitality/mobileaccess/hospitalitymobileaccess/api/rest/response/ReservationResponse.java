package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.BaseReservation;

/**
 * One reservation in the guest API's reservation list.
 */
public class ReservationResponse extends BaseReservation {
    public ReservationResponse() {
        super(null, null, null, null, null, null, false, null, null, null);
    }
}
