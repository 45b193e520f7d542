/*
 * Shows one staff assignment and lets the user request its key through a RequestKeyHandler, which
 * gets the event bus and this activity as its callback. The button hands the assignment id to the
 * handler, and onRequestKeyDone closes the screen with the transition the intent carried. The
 * handler is registered on the bus with registerSticky in onStart and unregistered in onStop, so
 * it takes bus events only while the screen is visible.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import android.content.Intent;
import android.os.Bundle;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.DialogHelper;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ReservationsSyncService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ViewModelFactory;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.reservation.ReservationDetailView;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * Key request of a staff assignment.
 */
public class RequestKeyActivity extends ReservationBaseActivity implements RequestKeyHandler.RequestKeyCallback {

    ViewModelFactory viewModelFactory;

    private RequestKeyHandler requestKeyHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_key);
        ((HmaApplication) getApplication()).getAppComponent().inject(this);
        // Reads the transition that TransitionHelper put into the launching intent, so the screen
        // enters with the matching animation.
        TransitionHelper.restoreTransition(this, getIntent());
        setRefreshLayout(findViewById(R.id.refreshLayout));
        requestKeyHandler = new RequestKeyHandler(getApplication(), getSupportFragmentManager(),
                new DialogHelper(), eventBus, this);
        // With no staff assignment the detail view stays empty.
        if (staffReservation != null) {
            ((ReservationDetailView) findViewById(R.id.reservationDetailView)).showAssignment(staffReservation);
        }
        // Sends the shown assignment's id and null as the second argument.
        findViewById(R.id.requestKeyBtn).setOnClickListener(v ->
                requestKeyHandler.startRequestKey(staffReservation.getAssignmentId(), null));
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventBus.registerSticky(requestKeyHandler);
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop, mirroring the registration after super.onStart.
        eventBus.unregister(requestKeyHandler);
        super.onStop();
    }

    /**
     * The screen stays for the same booking: the sync service is kept started.
     */
    @Override
    protected void startSyncService() {
        // Only restarts the sync service and does not redraw the detail view, unlike
        // ReservationDetailActivity.
        startService(new Intent(this, ReservationsSyncService.class));
    }

    /**
     * Back to the list.
     */
    @Override
    public void onRequestKeyDone() {
        // Closes with the same transition the intent carried, so the return animation matches the
        // opening one.
        TransitionHelper.finishTransition(this, getIntent());
    }
}
