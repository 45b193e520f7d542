/*
 * Downloads the guest's key assignments as a started service. Each start sends the stored token,
 * guest id and app instance id. On success, the assignment list and its keys are replaced before a
 * sticky AssignmentRequestEvent is posted, while a failure posts the same event carrying the
 * error. Either way the service then stops itself, so it lives only for one request.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.ApiCallback;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyedAssignment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.AssignmentRequestEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.data.AssignmentList;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm.PushRegistrar;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AssignmentStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.KeyStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;

import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

public class SyncAssignmentService extends Service {

    private static final String TAG = SyncAssignmentService.class.getName();

    /**
     * Injected in onCreate through the application component; the callbacks depend on it being set
     * before any request is sent.
     */
    @Inject
    AssignmentStorage assignmentStore;

    private final EventBus eventBus = EventBus.getDefault();

    private SessionStorage credentials;
    private KeyStorage keyStore;
    private PushRegistrar pushRegistrar;

    public static void start(Context context) {
        context.startService(new Intent(context, SyncAssignmentService.class));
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
        syncAssignments();
        // Every start request runs a fresh sync and returns the start mode of the Service default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void syncAssignments() {
        HmaApplication.from(getApplication()).getMobileAccessService().syncAssignments(
                credentials.getToken(),
                credentials.getGuestId(),
                credentials.getAppInstanceId(),
                new ApiCallback<List<KeyedAssignment>>() {
                    @Override
                    public void onSuccess(List<KeyedAssignment> assignments) {
                        Log.d(TAG, "syncAssignments onComplete " + assignments);

                        // Wraps the raw list in an AssignmentList before storing it; keys are
                        // updated from the same list, so storage and keys stay in step.
                        assignmentStore.setAssignments(new AssignmentList(assignments));
                        keyStore.updateAssignmentKeys(assignments);

                        // The event carries no payload on success, only a null error, so the new
                        // data lives in storage alone.
                        eventBus.postSticky(new AssignmentRequestEvent(null, null));

                        stopSelf();
                    }


                    @Override
                    public void onFailure(HMAException error) {
                        Log.d(TAG, "syncAssignments onComplete " + error);

                        // Storage and keys are left untouched on failure; only the error is
                        // published.
                        eventBus.postSticky(new AssignmentRequestEvent(null, error));

                        stopSelf();
                    }
                });
    }

}
