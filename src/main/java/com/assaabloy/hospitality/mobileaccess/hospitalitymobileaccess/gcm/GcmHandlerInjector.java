package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AssignmentStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage;

/**
 * Sets the package-private repository and storages of GcmHandlerService. All three must be
 * assigned before onMessageReceived runs, since it uses them without null checks.
 */
public final class GcmHandlerInjector {
    public static void setFcmRepository(GcmHandlerService service, FcmRepository fcmRepository) {
        service.fcmRepository = fcmRepository;
    }

    public static void setReservationStore(GcmHandlerService service, ReservationStorage reservationStore) {
        service.reservationStore = reservationStore;
    }

    public static void setAssignmentStore(GcmHandlerService service, AssignmentStorage assignmentStore) {
        service.assignmentStore = assignmentStore;
    }
}
