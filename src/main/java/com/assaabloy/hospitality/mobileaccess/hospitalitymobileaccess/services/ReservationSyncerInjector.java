package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage;

public final class ReservationSyncerInjector {
    /**
     * Must run before any sync result is handled, or the handlers get a null listener.
     */
    public static void setListener(ReservationSyncer target, ReservationStorage listener){
        target.listener = listener;
    }
}
