package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util;

/**
 * Who holds a booking: a guest (reservation) or staff (assignment).
 */
public enum UserRole {
    GUEST,
    STAFF
}
