package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api;

/**
 * Handle of a running request; after cancel its callback is no longer delivered.
 */
public interface CancellableRequest {
    void cancel();
}
