package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AssignmentStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage;

/**
 * Sets the package-visible repository fields directly. Call it before any event handler runs,
 * because those handlers read the repositories.
 */
public final class BaseFieldInjector {

    public static void setAssignmentRepository(BaseEnrollmentController injectionTarget, AssignmentStorage assignmentRepository) {
        injectionTarget.assignmentRepository = assignmentRepository;
    }

    public static void setReservationRepository(BaseEnrollmentController injectionTarget, ReservationStorage reservationRepository) {
        injectionTarget.reservationRepository = reservationRepository;
    }
}
