/*
 * Converts a list of BaseReservation into Booking objects in input order, using a new
 * KeyedReservationBuilder for each element.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model;

import java.util.ArrayList;
import java.util.List;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.BaseReservation;

public class KeyedReservationListBuilder {

    private List<BaseReservation> reservations = new ArrayList<>();

    /**
     * Stores a copy, so later edits to the caller's list do not change build; passing null throws
     * NullPointerException.
     */
    public KeyedReservationListBuilder withReservations(List<BaseReservation> data) {
        reservations = new ArrayList<>(data);
        return this;
    }

    /**
     * Empty or unset input yields an empty list.
     */
    public List<Booking> build() {
        List<Booking> keyedList = new ArrayList<>();
        for (BaseReservation base : reservations) {
            keyedList.add(new KeyedReservationBuilder()
                    .withBaseReservation(base)
                    .build());
        }
        return keyedList;
    }
}
