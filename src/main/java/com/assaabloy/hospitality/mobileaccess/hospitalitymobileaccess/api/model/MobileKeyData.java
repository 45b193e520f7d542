/*
 * Holds the values read from a mobile key: credential id, validity dates, room number, lock
 * service code, card number and door id, all set once in the constructor. Only room number, card
 * number and door id have getters.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model;

import java.util.Calendar;

public class MobileKeyData {
    private final String credentialId;
    private final Calendar beginDate;
    private final Calendar endDate;
    private final String roomNumber;
    private final String lockServiceCode;
    private final String cardNumber;
    private final String doorId;

    /**
     * The Calendar values are stored by reference, so a caller changing them afterwards changes
     * what this object holds, even though the fields are final.
     */
    public MobileKeyData(final String credentialId, final Calendar beginDate, final Calendar endDate, final String roomNumber,
                         final String lockServiceCode, final String cardNumber, final String doorId) {
        this.credentialId = credentialId;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.roomNumber = roomNumber;
        this.lockServiceCode = lockServiceCode;
        this.cardNumber = cardNumber;
        this.doorId = doorId;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getDoorId() {
        return doorId;
    }
}
