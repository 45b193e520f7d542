package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.common;

/**
 * Answer to a change: where the operation's outcome can be read (a path under guest/).
 */
public class OperationResponse {
    private String location;

    public String getLocation() {
        return location;
    }
}
