package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response;

/**
 * Answer to a guest registration: the new guest's id and its API token.
 */
public class GuestResponse {
    private String guestId;
    private String token;

    public String getGuestId() {
        return guestId;
    }

    public String getToken() {
        return token;
    }
}
