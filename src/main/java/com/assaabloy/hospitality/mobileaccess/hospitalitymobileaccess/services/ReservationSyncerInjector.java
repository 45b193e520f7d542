package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage;

public final class ReservationSyncerInjector {
    /**
     * Must run before any sync result is handled, or the handlers get a null store.
     */
    public static void setReservationStore(ReservationSyncer target, ReservationStorage reservationStore){
        target.reservationStore = reservationStore;
    }
}
