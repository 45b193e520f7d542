package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment;

/**
 * Callbacks between the reservation screens and the parts that ask them to sync.
 */
public final class SyncCallbacks {

    /**
     * Implemented by a screen that can load its data again on request.
     */
    public interface SyncRequestListener {
        void refreshData();
    }
}
