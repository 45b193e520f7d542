/*
 * Refreshes the guest's reservations as a started service. Each start sends the stored session
 * values to the server. On success it replaces stored reservations and their keys, re-registers
 * push with the current booking and posts a sticky ReservationRequestEvent. A failure posts the
 * same event with the error and changes nothing stored, and the service stops itself after either
 * outcome.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.ApiCallback;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.ReservationRequestEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm.PushRegistrar;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.KeyStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;

import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

public class SyncReservationService extends Service {

    /**
     * Injected in onCreate through the application component, before any sync can run.
     */
    @Inject
    ReservationStorage reservationStore;

    private final EventBus eventBus = EventBus.getDefault();

    private SessionStorage credentials;
    private KeyStorage keyStore;
    private PushRegistrar pushRegistrar;

    /**
     * Each call asks the system to start the service; if it is already running, onStartCommand
     * fires again and sends another request.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, SyncReservationService.class));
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
    public int onStartCommand(Intent intent, int flags, int startId) {
        syncReservations();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A null binder makes the service start-only.
        return null;
    }

    private void syncReservations() {
        HmaApplication.from(getApplication()).getMobileAccessService().syncReservations(
                credentials.getToken(),
                credentials.getGuestId(),
                credentials.getAppInstanceId(),
                new ApiCallback<List<Booking>>() {

                    @Override
                    public void onSuccess(List<Booking> reservations) {
                        // Keys are derived from the same list just stored, and the current booking
                        // is read back afterwards, so push registration follows the new data.
                        reservationStore.setReservations(reservations);
                        keyStore.updateReservationKeys(reservations);

                        Booking currentReservation = reservationStore.getReservations().getCurrent();
                        pushRegistrar.register(currentReservation);

                        // No payload on success, only a null error; the sticky copy lets
                        // subscribers that register later still learn that the sync finished.
                        eventBus.postSticky(new ReservationRequestEvent(null, null));

                        stopSelf();
                    }

                    @Override
                    public void onFailure(HMAException error) {
                        eventBus.postSticky(new ReservationRequestEvent(null, error));

                        stopSelf();
                    }
                });
    }

}
