/*
 * Makes sure the device is enrolled with the mobile access server, as a started service that stops
 * itself once the outcome is known. Each start checks enrollment. An unenrolled device triggers an
 * enroll call with the stored session values, announced first by a non-sticky EnrollStateEvent.
 * The result is delivered as a sticky EnrollEvent whose error is null on success, so a screen that
 * subscribes later still sees it.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.ApiCallback;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.EnrollResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events.EnrollEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events.EnrollStateEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.UserRole;

import de.greenrobot.event.EventBus;

public class EnrollService extends Service {

    private static final String TAG = EnrollService.class.getSimpleName();

    private final EventBus eventBus = EventBus.getDefault();

    private SessionStorage credentials;

    /**
     * Starting an already running service reruns onStartCommand, so each call repeats the
     * enrollment check.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, EnrollService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        credentials = new SessionStorage(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkEnrollment();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void checkEnrollment() {
        boolean enrolled = HmaApplication.from(getApplication()).getMobileAccessService().isEnrolled();
        // When already enrolled, the EnrollEvent is sent at once with no error, no server call is
        // made and the service stops.
        if (!enrolled) {
            enroll();
        } else {
            eventBus.postSticky(new EnrollEvent(null, null));
            stopSelf();
        }
    }

    private void enroll() {
        Log.d(TAG, "Enrolling to server");
        // A plain post, not sticky: only subscribers registered at this moment see the ENROLLING
        // step, tagged with the guest role.
        eventBus.post(new EnrollStateEvent(UserRole.GUEST, null, UpdateReservationService.ReservationUpdateStep.ENROLLING));

        HmaApplication.from(getApplication()).getMobileAccessService().enroll(
                credentials.getToken(),
                credentials.getGuestId(),
                credentials.getAppInstanceId(),
                new ApiCallback<EnrollResponse>() {

                    @Override
                    public void onSuccess(EnrollResponse response) {
                        eventBus.postSticky(new EnrollEvent(null, null));
                        // Stopping from inside the callback keeps the service alive for the whole
                        // network call.
                        stopSelf();
                    }

                    @Override
                    public void onFailure(HMAException error) {
                        // Failure also ends the service; the error travels in the sticky event for
                        // subscribers to inspect.
                        eventBus.postSticky(new EnrollEvent(null, error));
                        stopSelf();
                    }
                });
    }
}
