package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AssignmentStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage;

/**
 * Sets the package-private repositories of GcmHandlerService. All three must be assigned before
 * onMessageReceived runs, since it uses them without null checks.
 */
public final class GcmHandlerInjector {
    public static void setFcmRepository(GcmHandlerService service, FcmRepository fcmRepository) {
        service.fcmRepository = fcmRepository;
    }

    public static void setReservationRepository(GcmHandlerService service, ReservationStorage reservationRepository) {
        service.reservationRepository = reservationRepository;
    }

    public static void setAssignmentRepository(GcmHandlerService service, AssignmentStorage assignmentRepository) {
        service.assignmentRepository = assignmentRepository;
    }
}
