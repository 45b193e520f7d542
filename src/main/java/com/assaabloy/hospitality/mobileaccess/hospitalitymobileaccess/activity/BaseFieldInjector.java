package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AssignmentStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage;

/**
 * Sets the package-visible storage fields directly. Call it before any event handler runs,
 * because those handlers read the storages.
 */
public final class BaseFieldInjector {

    public static void setAssignmentStore(BaseEnrollmentController injectionTarget, AssignmentStorage assignmentStore) {
        injectionTarget.assignmentStore = assignmentStore;
    }

    public static void setReservationStore(BaseEnrollmentController injectionTarget, ReservationStorage reservationStore) {
        injectionTarget.reservationStore = reservationStore;
    }
}
