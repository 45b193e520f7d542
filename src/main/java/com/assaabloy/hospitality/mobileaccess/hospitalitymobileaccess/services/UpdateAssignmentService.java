/*
 * Started service that sends one assignment update per start request and reports it on the default
 * bus. A start intent carrying an assignment id triggers updateAssignment. That method first posts
 * a non-sticky EnrollStateEvent for the staff role, then calls the mobile access service with the
 * session's credentials. The outcome is posted as a sticky AssignmentCheckInEvent, and the service
 * stops itself.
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
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events.AssignmentCheckInEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events.EnrollStateEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.UserRole;
import de.greenrobot.event.EventBus;

public class UpdateAssignmentService extends Service {
    private static final String logTag = UpdateAssignmentService.class.getSimpleName();

    private final EventBus eventBus = EventBus.getDefault();

    /**
     * Overwritten by each start, but updateAssignment reads it right away, so each request carries
     * the id from its own intent.
     */
    private String assignmentId;

    private SessionStorage session;

    public static void startUpdate(Context context, String assignmentId, String bookingState) {
        Intent intent = new Intent(context, UpdateAssignmentService.class);
        intent.putExtra("bundle_key_assignment_id", assignmentId);
        intent.putExtra("bundle_booking_state", bookingState);

        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        session = new SessionStorage(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system restarts the service, is skipped. The base
        // onStartCommand result decides how the system restarts the service.
        if (intent != null) {
            if (intent.hasExtra("bundle_key_assignment_id")) {
                assignmentId = intent.getStringExtra("bundle_key_assignment_id");

                updateAssignment();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void updateAssignment() {
        Log.d(logTag, "Updating assignment. AssignmentId: " + assignmentId);

        // Sent with post, not postSticky, so only subscribers registered at this moment see the
        // step. It reuses the reservation service's step enum.
        eventBus.post(new EnrollStateEvent(UserRole.STAFF, assignmentId, UpdateReservationService.ReservationUpdateStep.UPDATING_RESERVATION));

        // Exactly one of result and error is non-null in the posted event: success carries the
        // result, failure carries the error. Either way the service then stops.
        HmaApplication.from(getApplication()).getMobileAccessService().updateAssignment(session.getToken(), session.getGuestId(), session.getAppInstanceId(), assignmentId, new ApiCallback<UpdateResult>() {
            @Override
            public void onSuccess(UpdateResult result) {
                eventBus.postSticky(new AssignmentCheckInEvent(result, null));
                // stopSelf without a start id stops the service even if another start's request is
                // still waiting for its callback.
                stopSelf();
            }

            @Override
            public void onFailure(HMAException error) {
                eventBus.postSticky(new AssignmentCheckInEvent(null, error));
                stopSelf();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null so the service cannot be bound; it runs only through startService.
        return null;
    }
}
