/*
 * Holds bookings as a list that can be sorted by check-in date, searched by reservation id, and
 * asked for the current booking. getCurrent returns the first entry a new ReservationFilter
 * matches, so after sort that is the match with the earliest check-in.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.data;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.booking.ReservationFilter;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The guest's bookings, kept in check-in order.
 */
public class ReservationList extends ArrayList<Booking> {

    public ReservationList() {
    }

    public ReservationList(List<Booking> bookings) {
        super(bookings);
    }

    public void sort() {
        // Bookings with no check-in date go after all dated ones.
        sort(Comparator.comparing(Booking::getCheckInDate, Comparator.nullsLast(Comparator.naturalOrder())));
    }

    /**
     * Bookings with a null id are skipped, so a null or unknown id gives null.
     */
    public Booking find(String reservationId) {
        for (Booking booking : this) {
            if (booking.getReservationId() != null && booking.getReservationId().equals(reservationId)) {
                return booking;
            }
        }
        return null;
    }

    /**
     * The first booking that is not over yet, or null.
     */
    public Booking getCurrent() {
        // A new filter is made on each call, and the list is walked in its present order.
        ReservationFilter filter = new ReservationFilter();
        for (Booking booking : this) {
            if (filter.matches(booking)) {
                return booking;
            }
        }
        return null;
    }
}
