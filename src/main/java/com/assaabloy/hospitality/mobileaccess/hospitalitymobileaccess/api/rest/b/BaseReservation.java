/*
 * Holds one reservation's stay dates, id, property, state, check-in flag, access points and key
 * details as plain fields. Everything except keyAccess comes through the constructor. keyAccess
 * and details can be replaced later through their setters, so an instance that is already held can
 * change after construction.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b;

import org.joda.time.DateTime;

import java.util.List;

/**
 * A reservation as the guest API sends it.
 */
public class BaseReservation {
    private DateTime checkInDate;
    private DateTime checkOutDate;
    private String reservationId;
    private String hotelName;
    private AssignmentType hotel;
    /**
     * Kept as the server's raw string, not mapped to an enum.
     */
    private String state;
    private boolean checkedIn;
    private AccessPoint accessPoint;
    private ReservationDetails details;
    private List<AssignedAccessPoint> assignedAccessPoints;
    /**
     * Not a constructor argument, so it is null until setKeyAccess is called.
     */
    private KeyAccess keyAccess;

    public BaseReservation(DateTime checkInDate, DateTime checkOutDate, String reservationId, String hotelName,
                           AssignmentType hotel, String state, boolean checkedIn, AccessPoint accessPoint,
                           ReservationDetails details, List<AssignedAccessPoint> assignedAccessPoints) {
        this.checkInDate = checkInDate;
        this.checkOutDate = checkOutDate;
        this.reservationId = reservationId;
        this.hotelName = hotelName;
        this.hotel = hotel;
        this.state = state;
        this.checkedIn = checkedIn;
        this.accessPoint = accessPoint;
        this.details = details;
        this.assignedAccessPoints = assignedAccessPoints;
    }

    public DateTime getCheckInDate() {
        return checkInDate;
    }

    public DateTime getCheckOutDate() {
        return checkOutDate;
    }

    public String getReservationId() {
        return reservationId;
    }

    public AssignmentType getHotel() {
        return hotel;
    }

    public String getState() {
        return state;
    }

    /**
     * Named getCheckedIn rather than isCheckedIn, although it returns a primitive boolean.
     */
    public boolean getCheckedIn() {
        return checkedIn;
    }

    public AccessPoint getAccessPoint() {
        return accessPoint;
    }

    public ReservationDetails getDetails() {
        return details;
    }

    public List<AssignedAccessPoint> getAssignedAccessPoints() {
        return assignedAccessPoints;
    }

    public KeyAccess getKeyAccess() {
        return keyAccess;
    }

    public void setKeyAccess(KeyAccess keyAccess) {
        this.keyAccess = keyAccess;
    }

    /**
     * Replaces the whole details object, so the key reference it holds changes with it.
     */
    public void setDetails(ReservationDetails details) {
        this.details = details;
    }
}
