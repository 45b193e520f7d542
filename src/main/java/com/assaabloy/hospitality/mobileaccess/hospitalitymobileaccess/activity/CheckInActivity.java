/*
 * Check-in screen for one booking. onCreate shows the booking and wires the check-in button to
 * CheckInHandler. The handler is subscribed to the event bus with registerSticky only between
 * onStart and onStop, so a sticky event that is already posted reaches it when the screen comes
 * back. After a successful check-in, onCheckedIn reads the booking again, opens the screen for its
 * state and closes this one.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import android.content.Intent;
import android.os.Bundle;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.DialogHelper;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.transition.ActivityTransition;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ReservationsSyncService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.UserRole;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.reservation.ReservationDetailView;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

import org.joda.time.DateTime;

/**
 * Check-in of a guest booking. Once the check-in dialog is closed, the booking opens in the screen
 * of its new issuing status.
 */
public class CheckInActivity extends ReservationBaseActivity implements CheckInHandler.CheckInCallback {

    private CheckInHandler checkInHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_in);
        ((HmaApplication) getApplication()).getAppComponent().inject(this);
        TransitionHelper.restoreTransition(this, getIntent());
        setRefreshLayout(findViewById(R.id.refreshLayout));
        checkInHandler = new CheckInHandler(getApplication(), getSupportFragmentManager(),
                new DialogHelper(), eventBus, this);
        // With no reservation, the detail view is left as the layout defines it.
        if (reservation != null) {
            ((ReservationDetailView) findViewById(R.id.reservationDetailView)).showReservation(reservation);
        }
        // The guest checks in from here and now: the current time goes to the server as the arrival.
        findViewById(R.id.checkInBtn).setOnClickListener(v ->
                checkInHandler.startCheckIn(reservation.getReservationId(), DateTime.now().toString()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sticky registration delivers the last sticky event at once, not only events posted
        // later.
        eventBus.registerSticky(checkInHandler);
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop, so no handler callback reaches a screen that is
        // stopping.
        eventBus.unregister(checkInHandler);
        super.onStop();
    }

    /**
     * The screen stays for the same booking: the sync service is kept started.
     */
    @Override
    protected void startSyncService() {
        // Started with a plain intent that carries no extras.
        startService(new Intent(this, ReservationsSyncService.class));
    }

    @Override
    public void onCheckedIn() {
        // Read again by id, so that the state used below is the one stored after check-in. If the
        // booking is no longer stored, no screen opens, but this one still closes.
        reservation = getReservationStorage().findReservation(reservation.getReservationId());
        if (reservation != null) {
            // StateIntentFactory chooses the target screen from the booking's state; it opens for
            // the guest role with a slide transition.
            TransitionHelper.startWithTransition(this, new StateIntentFactory(this).createIntent(
                    reservation.getStateEnum(), reservation.getReservationId(), UserRole.GUEST.toString()),
                    ActivityTransition.SLIDE);
        }
        // Runs on both paths, so Back never returns to the check-in screen.
        finish();
    }
}
