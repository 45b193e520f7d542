/*
 * Confirms the guest's authentication with the server while a client is bound, then refreshes
 * stored reservations, their keys and the push registration. Binding starts the request and
 * unbinding cancels it, so the request lives only as long as the binding. Callers learn the
 * outcome only through a sticky AuthenticationEvent on the default EventBus.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.ApiCallback;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.CancellableRequest;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events.AuthenticationEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm.PushRegistrar;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.KeyStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;

import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

public class ConfirmAuthenticationService extends Service implements ApiCallback<List<Booking>> {

    /**
     * Filled by the application component's inject call in onCreate, so it is null until onCreate
     * has run.
     */
    @Inject
    ReservationStorage reservationStore;

    private final LocalBinder binder = new LocalBinder();
    private final EventBus eventBus = EventBus.getDefault();

    private SessionStorage credentials;
    private KeyStorage keyStore;
    private PushRegistrar pushRegistrar;
    private CancellableRequest request;

    public class LocalBinder extends Binder {
        public ConfirmAuthenticationService getService() {
            return ConfirmAuthenticationService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ((HmaApplication) getApplication()).getAppComponent().inject(this);

        credentials = new SessionStorage(this);
        pushRegistrar = new PushRegistrar(this);
        keyStore = new KeyStorage(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        startAuthentication();
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        stopAuthentication();
        return super.onUnbind(intent);
    }

    public void startAuthentication() {
        // Sends the stored token, guest id and app instance id; this service receives the outcome
        // through its own onSuccess or onFailure.
        request = HmaApplication.from(getApplication()).getMobileAccessService().confirmAuthentication(credentials.getToken(), credentials.getGuestId(),
                                                            credentials.getAppInstanceId(), this);
    }

    public void stopAuthentication() {
        // The null check makes a second stop do nothing, and clearing the field marks that no
        // request is pending.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onSuccess(List<Booking> reservations) {
        // Only a non-null list updates storage, keys and push registration. The current booking is
        // read back from the store after setReservations, so it reflects the new list.
        if (reservations != null) {
            reservationStore.setReservations(reservations);
            keyStore.updateReservationKeys(reservations);
            Booking currentReservation = reservationStore.getReservations().getCurrent();
            pushRegistrar.register(currentReservation);
        }
        // Posted in both branches with a null error; when the list was null, the event carries
        // whatever the store already held.
        eventBus.postSticky(new AuthenticationEvent(reservationStore.getReservations(), null));
    }

    @Override
    public void onFailure(HMAException exception) {
        eventBus.postSticky(new AuthenticationEvent(null, exception));
    }

}
