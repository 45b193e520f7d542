/*
 * Package-private builder that wraps one BaseReservation into a Booking together with mobile key
 * data from MobileKeyDataFactory.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.BaseReservation;
import com.assaabloy.mobilekeys.api.MobileKey;

class KeyedReservationBuilder {

    private BaseReservation baseReservation;
    private MobileKey key;
    private final MobileKeyDataFactory keyFactory = new MobileKeyDataFactory();

    public KeyedReservationBuilder() {}

    public KeyedReservationBuilder withBaseReservation(BaseReservation base) {
        baseReservation = base;
        return this;
    }

    /**
     * key is never assigned in this class, so create receives null and returns null, and Booking
     * gets the reservation with null key data.
     */
    public Booking build() {
        return new Booking(baseReservation, keyFactory.create(key));
    }

}
