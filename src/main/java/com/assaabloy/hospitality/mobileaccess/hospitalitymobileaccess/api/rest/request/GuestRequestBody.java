package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.request;

/**
 * Body of the guest registration: the app instance to create, the e-mail reference and the
 * device's tokens.
 */
public class GuestRequestBody {
    private final String appInstanceId;
    private final String reference;
    private final String token;
    private final String deviceId;

    public GuestRequestBody(String appInstanceId, String reference, String pushToken, String deviceId) {
        this.appInstanceId = appInstanceId;
        this.reference = reference;
        this.token = pushToken;
        this.deviceId = deviceId;
    }
}
