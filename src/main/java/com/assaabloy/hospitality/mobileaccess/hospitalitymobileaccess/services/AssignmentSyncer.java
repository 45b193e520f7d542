/*
 * Fetches assignments for the session's token, guest id and app instance id, either through a
 * callback (syncAssignments) or synchronously with a thrown error (syncAssignmentsNow). Both paths
 * lead into the same two private handlers, so successes and failures update the stores and the
 * default event bus in the same way. Each outcome is posted sticky: the completed state on
 * success, or the HMAException itself on failure. An UNAUTHORIZED failure also empties the
 * in-memory store.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

import android.content.Context;
import android.util.Log;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.ApiCallback;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.MobileAccessService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyedAssignment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.ErrorCode;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm.PushRegistrar;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.data.AssignmentList;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AssignmentStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.KeyStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Fetches the session's assignments. It stores them in memory through assignmentStore and on
 * disk through keyStorage, and announces progress as SyncState events.
 */
public class AssignmentSyncer {

    private final MobileAccessService apiClient;
    private final HmaApplication application;

    /**
     * The process-wide default bus, shared with ReservationSyncer; since sticky events are kept
     * one per class, a SyncState posted by either syncer replaces the other's last one.
     */
    private EventBus eventBus = EventBus.getDefault();
    private SessionStorage session;
    private PushRegistrar pushRegistrar;

    private KeyStorage keyStorage;
    /**
     * Package-private so an injector in this package can set it; it is null until then, and both
     * handlers dereference it.
     */
    AssignmentStorage assignmentStore;

    public AssignmentSyncer(Context context, HmaApplication application) {
        this.application = application;
        this.apiClient = application.getMobileAccessService();

        // Injection must happen here because assignmentStore is set only by
        // AssignmentSyncerInjector, and both result handlers use it.
        application.getAppComponent().inject(this);
        this.session = new SessionStorage(context);

        this.pushRegistrar = new PushRegistrar(context);
        this.keyStorage = new KeyStorage(context);
    }

    /**
     * Unlike syncAssignmentsNow, this posts no STARTED state before the request. A null callback
     * is allowed. The caller's callback runs before handleAssignments, so inside it the stores
     * still hold the previous sync's data and the completed event has not been posted yet.
     */
    public void syncAssignments(final ApiCallback<List<KeyedAssignment>> callback) {
        apiClient.syncAssignments(session.getToken(), session.getGuestId(), session.getAppInstanceId(), new ApiCallback<List<KeyedAssignment>>() {
            @Override
            public void onSuccess(List<KeyedAssignment> keyedAssignments) {
                Log.d("TAG", "syncAssignments onComplete " + keyedAssignments);
                if (callback != null) {
                    callback.onSuccess(keyedAssignments);
                }

                handleAssignments(keyedAssignments);
            }

            @Override
            public void onFailure(HMAException error) {
                Log.d("TAG", "syncAssignments onFailed " + error);
                if (callback != null) {
                    callback.onFailure(error);
                }

                handleError(error);
            }
        });
    }

    /**
     * Posts STARTED, then fetches on the calling thread. On failure the error is posted, and the
     * store is cleared if the code is UNAUTHORIZED, before the same exception is rethrown to the
     * caller.
     */
    public void syncAssignmentsNow() throws HMAException {
        eventBus.postSticky(SyncState.STARTED);

        try {
            List<KeyedAssignment> list = apiClient.getAssignments(session.getToken(), session.getGuestId(), session.getAppInstanceId());
            handleAssignments(list);
        } catch (HMAException e) {
            handleError(e);
            throw e;
        }
    }

    private void handleAssignments(List<KeyedAssignment> assignments) {

        // A null list skips both stores but still posts ASSIGNMENT_SYNC_COMPLETED, and that event
        // carries no data to tell it apart from a real update.
        if (assignments != null) {

            assignmentStore.setAssignments(new AssignmentList(assignments));

            // Memory is written before disk, and both are written before the completed event, so a
            // subscriber reacting to that event sees both already updated.
            keyStorage.updateAssignmentKeys(assignments);
        }

        Log.d("RrvSynreservationSync", "reservationSyncCompleted");

        eventBus.postSticky(SyncState.ASSIGNMENT_SYNC_COMPLETED);
    }

    private void handleError(HMAException e) {

        // Only UNAUTHORIZED empties the in-memory store; keyStorage is left as is, and other error
        // codes keep the last good assignments.
        if (e.getErrorCode() == ErrorCode.UNAUTHORIZED) {
            assignmentStore.clear();
        }

        // The sticky event is the exception object itself, so a screen that registers later still
        // receives the most recent HMAException.
        eventBus.postSticky(e);
    }
}
