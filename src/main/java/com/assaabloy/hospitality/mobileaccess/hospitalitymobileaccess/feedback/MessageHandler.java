package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.feedback;

import android.app.Application;
import android.content.Context;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.BatteryStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.EventCode;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.FeedbackType;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.LockResponseCode;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.DoorAccessInfo;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.MobileKeyData;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.KeyStorage;

/**
 * Holds the feedback of the last lock opening, as decoded by LockConnectionListener; its response
 * code, event and counter are reported here too, and nothing reads them back.
 */
public class MessageHandler {

    private static MessageHandler instance;

    private FeedbackType feedback;
    private BatteryStatus batteryStatus;

    public static synchronized MessageHandler getInstance() {
        if (instance == null) {
            instance = new MessageHandler();
        }
        return instance;
    }

    public FeedbackType getFeedback() {
        return feedback;
    }

    public void setFeedback(FeedbackType feedback) {
        this.feedback = feedback;
    }

    public void setResponseCode(LockResponseCode responseCode) {
    }

    public void setEvent(EventCode event) {
    }

    public void setCounter(int counter) {
    }

    public void setBatteryStatus(BatteryStatus batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    /**
     * Keeps the battery status of the door of the current booking's key in KeyStorage, from where
     * the next app sync sends it to the hotel.
     */
    public void handleBatteryStatus(Context context) {
        Booking booking = HmaApplication.from((Application) context.getApplicationContext()).getAppComponent()
                .getReservationStorage().getReservations().getCurrent();
        if (booking == null || booking.getHotel() == null || booking.getKey() == null) {
            return;
        }
        MobileKeyData key = booking.getKey();
        if (key.getDoorId() == null) {
            return;
        }
        new KeyStorage(context).addAccessInfo(booking.getHotel().getId(),
                new DoorAccessInfo(batteryStatus, Integer.parseInt(key.getDoorId()), key.getRoomNumber(), key.getCardNumber()));
    }
}
