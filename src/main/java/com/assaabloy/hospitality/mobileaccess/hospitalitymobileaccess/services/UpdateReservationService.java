/*
 * Started service that sends one reservation update per start request, carrying the reservation
 * id, an ETA string and a performRequest flag. onStartCommand copies the extras into fields and
 * calls updateReservation. That method posts a non-sticky EnrollStateEvent for the guest role,
 * then calls the mobile access service with the session credentials. The result or error goes out
 * as a sticky CheckInResultEvent, after which the service stops itself.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.ApiCallback;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.UpdateResult;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events.CheckInResultEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events.EnrollStateEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.UserRole;
import de.greenrobot.event.EventBus;

public class UpdateReservationService extends Service {
    private static final String logTag = UpdateReservationService.class.getSimpleName();

    private final EventBus eventBus = EventBus.getDefault();

    private boolean performRequest;
    private String reservationId;
    /**
     * These three fields are overwritten by every start, but updateReservation reads them at once,
     * so each request uses its own intent's values.
     */
    private String eta;

    private SessionStorage session;

    public static void startUpdate(Context context, String reservationId, String eta, boolean performRequest) {
        Intent intent = new Intent(context, UpdateReservationService.class);
        intent.putExtra("bundle_key_eta", eta);
        intent.putExtra("bundle_key_reservation_id", reservationId);
        intent.putExtra("bundle_key_perform_request_key", performRequest);

        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        session = new SessionStorage(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Both keys must be present. A key stored with a null value still counts as present,
            // so a null eta passes through to the request.
            if (intent.hasExtra("bundle_key_eta") && intent.hasExtra("bundle_key_reservation_id")) {
                eta = intent.getStringExtra("bundle_key_eta");
                reservationId = intent.getStringExtra("bundle_key_reservation_id");
                // Defaults to false when the extra is missing, though startUpdate always writes
                // it.
                performRequest = intent.getBooleanExtra("bundle_key_perform_request_key", false);

                updateReservation();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void updateReservation() {
        Log.d(logTag, "Updating reservation. ReservationId: " + reservationId);

        eventBus.post(new EnrollStateEvent(UserRole.GUEST, reservationId, ReservationUpdateStep.UPDATING_RESERVATION));

        // The argument order differs from the assignment update: here reservationId comes before
        // the app instance id.
        HmaApplication.from(getApplication()).getMobileAccessService().updateReservation(session.getToken(), session.getGuestId(), reservationId, session.getAppInstanceId(), eta, performRequest, new ApiCallback<UpdateResult>() {
            @Override
            public void onSuccess(UpdateResult result) {
                eventBus.postSticky(new CheckInResultEvent(result, null));
                // Each callback posts an event with exactly one of result and error non-null, then
                // stops the service.
                stopSelf();
            }

            @Override
            public void onFailure(HMAException error) {
                eventBus.postSticky(new CheckInResultEvent(null, error));
                stopSelf();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The step carried in EnrollStateEvent; both update services post UPDATING_RESERVATION.
     */
    public enum ReservationUpdateStep {
        ENROLLING,
        UPDATING_RESERVATION
    }
}
