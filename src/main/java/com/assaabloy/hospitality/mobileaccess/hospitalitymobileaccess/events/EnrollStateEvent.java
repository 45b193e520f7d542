/*
 * Tells subscribers which step an enrollment or update of one reservation has reached, as an
 * immutable value built once by its constructor.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.UpdateReservationService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.UserRole;

/**
 * Posted when an enrollment or update moves to its next step.
 */
public class EnrollStateEvent {
    private final UserRole userRole;
    private final String reservationId;
    /**
     * A constant of UpdateReservationService's step enum; subscribers compare it with that enum's
     * constants to follow progress for the reservation id.
     */
    private final UpdateReservationService.ReservationUpdateStep step;

    public EnrollStateEvent(UserRole userRole, String reservationId, UpdateReservationService.ReservationUpdateStep step) {
        this.userRole = userRole;
        this.reservationId = reservationId;
        this.step = step;
    }

    public String getReservationId() {
        return reservationId;
    }

    public UpdateReservationService.ReservationUpdateStep getStep() {
        return step;
    }
}
