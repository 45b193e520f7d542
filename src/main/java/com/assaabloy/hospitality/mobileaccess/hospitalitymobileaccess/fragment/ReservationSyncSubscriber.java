package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment;

import androidx.fragment.app.Fragment;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ApplicationSyncActivity;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ReservationSyncer;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.SyncState;

import de.greenrobot.event.EventBus;

/**
 * The sync side of a reservation screen's fragments: it syncs the reservations on request and,
 * registered on the screen's event bus, tells the screen when a sync starts and when the
 * reservation sync has finished, and shows the screen's lists again after each finished sync.
 */
public class ReservationSyncSubscriber {

    private final ApplicationSyncActivity activity;

    public ReservationSyncSubscriber(ApplicationSyncActivity activity, EventBus eventBus) {
        this.activity = activity;
    }

    /**
     * Syncs the reservations through a syncer of its own; its progress comes as SyncState events.
     */
    public void requestSync() {
        new ReservationSyncer(activity, HmaApplication.from(activity.getApplication())).syncReservations(null);
    }

    public void onEventMainThread(SyncState event) {
        if (event == SyncState.STARTED) {
            activity.onSyncStarted();
            return;
        }
        if (event == SyncState.RESERVATION_SYNC_COMPLETED) {
            activity.onSyncFinished();
            activity.onFinished();
        }
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ReservationFragment) {
                ((ReservationFragment) fragment).showReservations();
            }
        }
    }
}
