package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response;

/**
 * Answer to the app update check.
 */
public class AppUpdateResponse {
    private boolean forceUpdate;

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
