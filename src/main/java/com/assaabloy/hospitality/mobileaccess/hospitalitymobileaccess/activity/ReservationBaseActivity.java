/*
 * Base activity for a screen showing one reservation, either a guest Booking or a staff
 * KeyedAssignment. The reservation is found by the id and user type read from saved state or the
 * intent. onCreate injects dependencies, builds a KeysViewModel and observes its sync state. Each
 * time that state reports synced, the record is reloaded and the screen either continues by
 * starting the subclass's sync service or finishes because the new status no longer fits it.
 * Sync-completed callbacks start an assignment sync, push hotel and group data to the view model
 * and refresh keys.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.Analytics;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.AnalyticsEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.IssuingStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyState;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyedAssignment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.MessageActivity;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.AssignmentSyncer;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.UserRole;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ViewModelFactory;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.viewmodel.KeysViewModel;

abstract public class ReservationBaseActivity extends ReservationSyncActivity {

    /**
     * Guest booking for the id, or null when reservation storage has none.
     */
    protected Booking reservation;
    /**
     * Staff assignment looked up with the same id, so either or both records may be null.
     */
    protected KeyedAssignment staffReservation;
    /**
     * Filled by ReservationBaseActivityInjector. It must be set before the ViewModelProvider call
     * in onCreate.
     */
    ViewModelFactory factory;

    private KeysViewModel keysViewModel;
    /**
     * The user type of the shown reservation, guest or staff.
     */
    String userType;
    private StateIntentFactory stateIntentFactory;
    private KeyStateIntentFactory keyStateIntentFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((HmaApplication) getApplication()).getAppComponent().inject(this);
        keysViewModel = new ViewModelProvider(this, factory).get(KeysViewModel.class);
        bindViewModel();
        // Saved state takes precedence over intent extras, so a recreated activity reopens what
        // onSaveInstanceState stored.
        String reservationId = ReservationBundles.getReservationId(getIntent(), savedInstanceState);
        userType = ReservationBundles.getUserType(getIntent(), savedInstanceState);
        // Both storages are queried with one id. userType later decides which record is used.
        reservation = getReservationStorage().findReservation(reservationId);
        staffReservation = getAssignmentStorage().findAssignment(reservationId);
        stateIntentFactory = new StateIntentFactory(this);
        keyStateIntentFactory = new KeyStateIntentFactory(this);
    }

    @Override
    protected void onStop() {
        // Releases the view model's subscriptions before the activity stops.
        keysViewModel.clearDisposables();
        super.onStop();
    }

    private void bindViewModel() {
        keysViewModel.createDisposables();
        observeKeysState();
    }

    private void observeKeysState()
    {
        // The observer is bound to this activity's lifecycle, so it only fires while the activity
        // is started.
        keysViewModel.getLiveKeysState().observe(this, (isSynced) -> onSyncStateChanged(isSynced));
    }

    private void onSyncStateChanged(Boolean isSynced) {
        // Only a true value triggers a reload. False changes are ignored.
        if (isSynced) {
            refreshReservation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both calls write the same two keys. If both records exist, the staff values written
        // second replace the guest ones.
        ReservationBundles.putGuestReservation(outState, reservation, UserRole.GUEST.toString());
        ReservationBundles.putStaffReservation(outState, staffReservation, UserRole.STAFF.toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onReservationSyncCompleted() {
        // Starts an assignment sync with a null argument. The hotel update below needs a
        // reservation with a hotel, and the group update also needs a group.
        new AssignmentSyncer(this,
                HmaApplication.from(getApplication())).syncAssignments(null);
        if (reservation != null && reservation.getHotel() != null) {
            getViewModel().updateHotel(reservation.getHotel().getName(), reservation.getHotel().getId());
            if (reservation.getHotel().getGroup() != null) {
                getViewModel().updateGroup(reservation.getHotel().getGroup().getId(), reservation.getHotel().getId());
            }
        }
    }

    @Override
    public void onAssignmentSyncCompleted() {
        keysViewModel.refreshKeys();
    }

    protected abstract void startSyncService();

    private void refreshReservation() {
        // The guest branch needs userType GUEST (case-insensitive) and a loaded booking. Otherwise
        // a loaded staff assignment is refreshed, and if neither applies, nothing is reloaded.
        if (userType != null
                && userType.equalsIgnoreCase(UserRole.GUEST.toString())
                && reservation != null) {

            String reservationId = reservation.getReservationId();
            // Reloads by id so the status reflects stored data. A booking that has vanished yields
            // a null status for the factory to judge.
            reservation = getReservationStorage().findReservation(reservationId);
            IssuingStatus status = reservation != null ? reservation.getStateEnum() : null;

            // If the status no longer belongs to this screen, events stop, quit_message_activity
            // is set on the intent and the activity finishes with a transition. Otherwise syncing
            // continues.
            if (!stateIntentFactory.isActivityFor(status, this)) {
                this.unregisterEventBus();
                getIntent().putExtra("quit_message_activity", true);
                TransitionHelper.finishTransition(this, getIntent());
            } else {
                startSyncService();
            }
        } else if (staffReservation != null) {
            String assignmentId = staffReservation.getAssignmentId();
            staffReservation = getAssignmentStorage().findAssignment(assignmentId);
            KeyState status = staffReservation != null ? staffReservation.getState() : null;

            // Same rule as the guest branch, judged on the assignment's KeyState.
            if (!keyStateIntentFactory.isActivityFor(status, this)) {
                this.unregisterEventBus();
                getIntent().putExtra("quit_message_activity", true);
                TransitionHelper.finishTransition(this, getIntent());
            } else {
                startSyncService();
            }
        }
        ((HmaApplication)getApplication()).onReservationsChanged();
    }

    /**
     * Returns true only when userType matches a loaded record whose key access exists and is
     * granted. Any missing piece gives false.
     */
    public boolean hasKeyAccess() {
        if (userType != null) {
            if (userType.equalsIgnoreCase(UserRole.GUEST.toString()) &&
                    reservation != null &&
                    reservation.getKeyAccess() != null) {
                return reservation.getKeyAccess().isGranted();
            }

            if (userType.equalsIgnoreCase(UserRole.STAFF.toString()) &&
                    staffReservation != null &&
                    staffReservation.getKeyAccess() != null) {
                return staffReservation.getKeyAccess().isGranted();
            }
        }

        return false;
    }

    public void openContactServiceRequest() {
        Analytics.logEvent(AnalyticsEvent.CONTACT_SERVICE_REQUEST);
        Intent intent = new Intent(this, MessageActivity.class);
        // Always opens messaging as a guest. Because the id is read directly, reservation must be
        // loaded here.
        intent.putExtras(ReservationBundles.createArgs(reservation.getReservationId(), UserRole.GUEST.toString()));
        // Request code 1001 identifies this request when its result returns.
        startActivityForResult(intent, 1001);
    }
}
