/*
 * Writes the given ReservationStorage into a ConfirmAuthenticationService's reservationStore
 * field, replacing any earlier value; that field must be visible from this package.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage;

public final class ConfirmAuthenticationInjector {
    public static void setReservationStore(ConfirmAuthenticationService target, ReservationStorage reservationStore){
        target.reservationStore = reservationStore;
    }
}
