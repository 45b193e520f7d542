package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm;

import android.content.Context;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;

/**
 * Registers the device for push notifications once the guest has a current booking.
 */
public class PushRegistrar {

    private final Context context;

    public PushRegistrar(Context context) {
        this.context = context;
    }

    public void register(Booking booking) {
        if (booking != null) {
            UpdateDevicePropertiesService.start(context);
        }
    }
}
