package com.assaabloy.mobilekeys.api;

import java.util.Calendar;

/**
 * A key that the issuing server has issued to this endpoint. The external id names the booking or
 * assignment the key belongs to; the label carries the key's details as name=value pairs.
 */
public class MobileKey {

    private final String cardNumber;
    private final Calendar beginDate;
    private final Calendar endDate;
    private final String externalId;
    private final String label;

    public MobileKey(String cardNumber, Calendar beginDate, Calendar endDate, String externalId, String label) {
        this.cardNumber = cardNumber;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.externalId = externalId;
        this.label = label;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public Calendar getBeginDate() {
        return beginDate;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getLabel() {
        return label;
    }
}
