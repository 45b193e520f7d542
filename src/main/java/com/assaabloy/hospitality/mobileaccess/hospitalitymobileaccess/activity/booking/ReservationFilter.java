package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.booking;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;

/**
 * Matches the bookings that are current: not checked out yet.
 */
public class ReservationFilter {

    public boolean matches(Booking booking) {
        return booking.getCheckOutDate() == null || booking.getCheckOutDate().isAfterNow();
    }
}
