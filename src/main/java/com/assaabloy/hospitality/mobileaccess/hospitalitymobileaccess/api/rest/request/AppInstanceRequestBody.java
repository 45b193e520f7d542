package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.request;

/**
 * Body of an app instance update: the device's push token and name.
 */
public class AppInstanceRequestBody {
    private final String pushToken;
    private final String deviceName;

    public AppInstanceRequestBody(String pushToken, String deviceName) {
        this.pushToken = pushToken;
        this.deviceName = deviceName;
    }
}
