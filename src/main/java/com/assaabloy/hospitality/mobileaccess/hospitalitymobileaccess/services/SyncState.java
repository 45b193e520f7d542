/*
 * Progress values that both syncers post as sticky events on the default bus.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

public enum SyncState {
    STARTED,
    RESERVATION_SYNC_COMPLETED,
    ASSIGNMENT_SYNC_COMPLETED
}
