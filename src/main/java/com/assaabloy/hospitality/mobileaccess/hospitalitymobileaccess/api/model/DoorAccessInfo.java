/*
 * Holds a door's battery status, id, room number and card number, set once in the constructor;
 * with no setters, the values cannot change after construction.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.BatteryStatus;

public class DoorAccessInfo {

    private BatteryStatus batteryStatus;
    private int doorId;
    private String roomNumber;
    private String cardNumber;

    /**
     * No argument is checked, so null references are stored as given and returned unchanged by the
     * getters.
     */
    public DoorAccessInfo(
            BatteryStatus batteryStatus,
            int doorId,
            String roomNumber,
            String cardNumber
    ) {
        this.batteryStatus = batteryStatus;
        this.doorId = doorId;
        this.roomNumber = roomNumber;
        this.cardNumber = cardNumber;
    }

    public BatteryStatus getBatteryStatus() {
        return batteryStatus;
    }

    public int getDoorId() {
        return doorId;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

}
