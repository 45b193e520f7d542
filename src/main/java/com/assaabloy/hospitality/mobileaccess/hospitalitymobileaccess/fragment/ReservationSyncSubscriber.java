package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ReservationSyncer;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.SyncState;

import de.greenrobot.event.EventBus;

/**
 * The sync side of a reservation screen's fragments: it syncs the reservations on request and,
 * registered on the screen's event bus, shows the screen's lists again after each finished sync.
 */
public class ReservationSyncSubscriber {

    private final FragmentActivity activity;

    public ReservationSyncSubscriber(FragmentActivity activity, EventBus eventBus) {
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
            return;
        }
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ReservationFragment) {
                ((ReservationFragment) fragment).showReservations();
            }
        }
    }
}
