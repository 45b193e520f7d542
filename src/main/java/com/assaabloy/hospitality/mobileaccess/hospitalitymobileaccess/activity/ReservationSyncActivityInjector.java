/*
 * Static setters that write dependencies straight into a ReservationSyncActivity's fields without
 * null checks. Calling one again replaces the earlier value, and the class keeps no state of its
 * own.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AssignmentStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ViewModelFactory;

/**
 * Each method sets one injected field. The assignment storage goes into assignmentStorage and the
 * reservation storage into reservationStorage.
 */
public final class ReservationSyncActivityInjector {

    public static void injectAssignmentStorage(ReservationSyncActivity instance, AssignmentStorage assignmentStorage) {
        instance.assignmentStorage = assignmentStorage;
    }

    public static void injectReservationStorage(ReservationSyncActivity instance, ReservationStorage reservationStorage) {
        instance.reservationStorage = reservationStorage;
    }

    /**
     * Writes the factory into viewModelFactory.
     */
    public static void injectFactory(ReservationSyncActivity instance, ViewModelFactory factory) {
        instance.viewModelFactory = factory;
    }
}
