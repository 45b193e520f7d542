/*
 * Wraps GuestApiClient calls so that each returns the app's model or throws an HMAException built
 * by ErrorResults, with every ApiResult unwrapped through valueOf. The update and create calls go
 * through ApiRequest subclasses, which send the change and then fetch its outcome from the
 * returned location, so they take two round trips. execute runs any such call as a Task on a
 * cached thread pool and posts its outcome to the main looper, where a shared cancelled flag
 * decides whether the callback still fires.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest;

import android.os.Handler;
import android.os.Looper;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.ApiCallback;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.CancellableRequest;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.ErrorResults;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyedAssignment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyedAssignmentListBuilder;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyedReservationListBuilder;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.EnrollResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.ForceUpdateResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.RegisterResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.AppUpdateResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.GuestResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.UpdateResult;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.common.OperationResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The guest API calls in the app's terms: each returns the app's model or throws HMAException.
 * execute runs one of them off the main thread and hands its outcome to a callback on the main
 * thread.
 */
public class RestApi {

    private final GuestApiClient client;
    /**
     * A cached pool starts a new thread when no idle one is free and reuses idle threads, so
     * parallel execute calls do not queue behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread execute was
     * called from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RestApi(GuestApiClient client) {
        this.client = client;
    }

    public RegisterResponse registerGuest(String appInstanceId, String reference, String pushToken, String deviceId) throws HMAException {
        // Only the guest id and token of the guest response are kept.
        GuestResponse guest = valueOf(client.registerGuest(appInstanceId, reference, pushToken, deviceId));
        return new RegisterResponse(guest.getGuestId(), guest.getToken());
    }

    public List<Booking> getReservations(String token, String guestId, String appInstanceId) throws HMAException {
        return new KeyedReservationListBuilder()
                .withReservations(new ArrayList<>(valueOf(client.fetchReservations(token, guestId, appInstanceId))))
                .build();
    }

    public List<KeyedAssignment> getAssignments(String token, String guestId, String appInstanceId) throws HMAException {
        return new KeyedAssignmentListBuilder()
                .withAssignments(new ArrayList<>(valueOf(client.fetchAssignments(token, guestId, appInstanceId))))
                .build();
    }

    public UpdateResult updateReservation(String token, String guestId, String reservationId, String appInstanceId, String details, boolean create) throws HMAException {
        return valueOf(new ReservationRequest(token, guestId, reservationId, appInstanceId, details, create, client).getResult());
    }

    public UpdateResult updateAssignment(String token, String guestId, String appInstanceId, String assignmentId) throws HMAException {
        return valueOf(new AssignmentRequest(token, guestId, assignmentId, appInstanceId, client).getResult());
    }

    public void updateDeviceProperties(String token, String guestId, String appInstanceId, String pushToken, String name) throws HMAException {
        // The fetched outcome is discarded. The call matters only for throwing when either round
        // trip fails.
        valueOf(new InstanceUpdateRequest(token, guestId, appInstanceId, pushToken, name, client).getResult());
    }

    /**
     * Creates the app instance on the server; its outcome holds the invitation code for the key
     * endpoint.
     */
    public EnrollResponse createAppInstance(String token, final String guestId, final String appInstanceId) throws HMAException {
        // In this anonymous ApiRequest, execute asks the server to create the instance, and the
        // inherited getResult then fetches the EnrollResponse from the operation's location. An
        // error in the first step is returned without the fetch.
        return valueOf(new ApiRequest<EnrollResponse>(token, client, EnrollResponse.class) {
            @Override
            protected ApiResult<OperationResponse> execute() {
                return client.createAppInstance(authorization, guestId, appInstanceId);
            }
        }.getResult());
    }

    public ForceUpdateResponse checkForceUpdate(String appType, String platform, String version) throws HMAException {
        AppUpdateResponse appUpdate = valueOf(client.fetchAppUpdate(appType, platform, version));
        return new ForceUpdateResponse(appUpdate.isForceUpdate());
    }

    /**
     * Work for execute. It signals failure by HMAException, which execute passes to onFailure.
     */
    public interface Task<T> {
        T run() throws HMAException;
    }

    public <T> CancellableRequest execute(final Task<T> task, final ApiCallback<T> callback) {
        // Shared by the worker, the runnables it posts and the returned cancel handle.
        final AtomicBoolean cancelled = new AtomicBoolean();
        final Future<?> future = executor.submit(() -> {
            try {
                final T result = task.run();
                mainHandler.post(() -> {
                    // The flag is read on the main thread when the posted runnable runs, not when
                    // it was posted. So cancelling after the task finished, but before the looper
                    // reaches the runnable, still drops the callback.
                    if (!cancelled.get()) {
                        callback.onSuccess(result);
                    }
                });
            } catch (final HMAException error) {
                mainHandler.post(() -> {
                    if (!cancelled.get()) {
                        callback.onFailure(error);
                    }
                });
            }
        });
        return () -> {
            cancelled.set(true);
            // true interrupts the worker if the task is still running. The flag above covers
            // outcomes that were already posted.
            future.cancel(true);
        };
    }

    /**
     * The error case is thrown as an HMAException in the AAHMA_API domain. Otherwise the value is
     * returned unchanged.
     */
    private static <T> T valueOf(ApiResult<T> result) throws HMAException {
        if (result.hasError()) {
            throw ErrorResults.from(result.getError());
        }
        return result.getValue();
    }
}
