/*
 * Runs reservation sync through a ReservationSyncer built from this service and the application,
 * allowing one sync at a time. Callers can poll isSyncing to see whether one is running.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.ApiCallback;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;

import java.util.List;

public class ReservationsSyncService extends LocalService {

    private boolean syncing;
    private ReservationSyncer syncer;

    @Override
    public void onCreate() {
        super.onCreate();

        syncing = false;
        syncer = new ReservationSyncer(this, HmaApplication.from(getApplication()));
    }

    public void startSync() {
        // A call made while a sync is pending does nothing. The flag is cleared in both callbacks,
        // so the next call after completion starts a new sync.
        if (!syncing) {
            syncing = true;

            syncer.syncReservations(new ApiCallback<List<Booking>>() {
                @Override
                public void onSuccess(List<Booking> response) {
                    syncing = false;
                }

                @Override
                public void onFailure(HMAException error) {
                    syncing = false;
                }
            });
        }
    }

    public boolean isSyncing() {
        return syncing;
    }

}
