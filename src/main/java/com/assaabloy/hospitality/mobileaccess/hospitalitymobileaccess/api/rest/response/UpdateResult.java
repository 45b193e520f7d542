package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response;

/**
 * Outcome of a reservation, assignment or app instance update, read from the operation's resource.
 */
public class UpdateResult {
    private String id;
    private String state;

    public String getId() {
        return id;
    }

    public String getState() {
        return state;
    }
}
