/*
 * Callback pair reporting when a reservation sync starts and finishes.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

public interface ReservationSyncListener {

    void onSyncStarted();

    void onSyncFinished();
}
