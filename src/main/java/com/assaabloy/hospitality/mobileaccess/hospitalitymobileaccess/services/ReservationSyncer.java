/*
 * Fetches the session's reservations, either by callback or synchronously. On success it stores
 * them in memory and in key storage, then registers the current booking for push messages.
 * Progress and errors go out as sticky events on the default bus: STARTED before each request,
 * then RESERVATION_SYNC_COMPLETED after handling or the HMAException on failure. An UNAUTHORIZED
 * error also empties the reservation store.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

import android.content.Context;
import android.util.Log;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.ApiCallback;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.MobileAccessService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.ErrorCode;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm.PushRegistrar;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.data.ReservationList;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.KeyStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;

import java.util.List;

import de.greenrobot.event.EventBus;

public class ReservationSyncer {

    private final MobileAccessService apiClient;
    private final HmaApplication application;

    /**
     * This is the default bus shared with AssignmentSyncer, so the sticky SyncState slot holds
     * whichever syncer posted last.
     */
    private EventBus eventBus = EventBus.getDefault();
    private SessionStorage session;
    private PushRegistrar pushRegistrar;

    private KeyStorage keyStorage;
    /**
     * Package-private for its injector. It is null until set, and handleReservations, sendToGcm
     * and handleError all dereference it.
     */
    ReservationStorage reservationStore;

    public ReservationSyncer(Context context, HmaApplication application) {
        this.application = application;
        this.apiClient = application.getMobileAccessService();

        // Sets reservationStore through ReservationSyncerInjector. The handlers below depend on it.
        application.getAppComponent().inject(this);
        this.session = new SessionStorage(context);

        this.pushRegistrar = new PushRegistrar(context);
        this.keyStorage = new KeyStorage(context);
    }

    public void syncReservations(final ApiCallback<List<Booking>> callback) {
        // STARTED is posted before the request is made, so a sticky subscriber sees it even if no
        // response ever arrives.
        eventBus.postSticky(SyncState.STARTED);

        apiClient.syncReservations(session.getToken(), session.getGuestId(), session.getAppInstanceId(), new ApiCallback<List<Booking>>() {
            @Override
            public void onSuccess(List<Booking> reservations) {
                // The caller's callback runs before handleReservations, so it sees the store, keys
                // and push registration left by the previous sync.
                if (callback != null) {
                    callback.onSuccess(reservations);
                }

                handleReservations(reservations);
            }

            @Override
            public void onFailure(HMAException exception) {
                if (callback != null) {
                    callback.onFailure(exception);
                }

                handleError(exception);
            }
        });
    }

    public void syncReservationsNow() throws HMAException {
        eventBus.postSticky(SyncState.STARTED);

        try {
            // Runs on the calling thread. An exception is posted and handled here, then rethrown
            // so the caller also gets it.
            List<Booking> list = apiClient.getReservations(session.getToken(), session.getGuestId(), session.getAppInstanceId());
            handleReservations(list);
        } catch (HMAException e) {
            handleError(e);
            throw e;
        }
    }

    private void handleReservations(List<Booking> reservations) {

        // A null list leaves the stores and push registration untouched, yet
        // RESERVATION_SYNC_COMPLETED is still posted.
        if (reservations != null) {

            // Must come before sendToGcm, which reads the latest booking back from reservationStore.
            reservationStore.setReservations(new ReservationList(reservations));

            keyStorage.updateReservationKeys(reservations);

            sendToGcm();
        }

        Log.d("RrvSynreservationSync", "reservationSyncCompleted");

        eventBus.postSticky(SyncState.RESERVATION_SYNC_COMPLETED);
    }

    private void sendToGcm() {
        Booking latestBooking = this.reservationStore.getReservations().getCurrent();
        // Registers whatever the stored list's getCurrent returns; which booking that is gets
        // decided there, not here.
        pushRegistrar.register(latestBooking);
    }

    private void handleError(HMAException e) {

        // Only UNAUTHORIZED clears the in-memory store; key storage and push registration are left
        // unchanged.
        if (e.getErrorCode() == ErrorCode.UNAUTHORIZED) {
            this.reservationStore.clear();
        }

        // The exception itself is the sticky event, so subscribers that register later can read
        // the last failure.
        eventBus.postSticky(e);
    }
}
