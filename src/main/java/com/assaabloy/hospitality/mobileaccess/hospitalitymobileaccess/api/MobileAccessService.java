/*
 * Splits the app's server work into guest-API calls, which take a token, guestId and
 * appInstanceId, and key-endpoint calls: enroll, uninstallEndpoint and isEnrolled. The
 * asynchronous methods report through ApiCallback. Only confirmAuthentication returns a
 * CancellableRequest, so it is the one call a caller can cancel. getReservations and
 * getAssignments are blocking twins of syncReservations and syncAssignments, for callers already
 * off the main thread.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyedAssignment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.EnrollResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.ForceUpdateResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.RegisterResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.UpdateResult;

import java.util.List;

/**
 * Everything the app asks of the guest API and of the key endpoint. Callback methods return at
 * once and answer on the main thread; the others block and throw HMAException.
 */
public interface MobileAccessService {

    /**
     * In MobileAccessServiceImpl this reads local state only and makes no request.
     */
    boolean isEnrolled();

    /**
     * Succeeds only once both the app instance is created and the key endpoint is set up.
     */
    void enroll(String token, String guestId, String appInstanceId, ApiCallback<EnrollResponse> callback);

    void uninstallEndpoint(ApiCallback<Void> callback);

    void registerGuest(String appInstanceId, String reference, String pushToken, String deviceId, ApiCallback<RegisterResponse> callback);

    /**
     * The guest is confirmed once the reservations load; until then the server answers
     * UNAUTHORIZED.
     */
    CancellableRequest confirmAuthentication(String token, String guestId, String appInstanceId, ApiCallback<List<Booking>> callback);

    /**
     * Gives no handle back, so unlike confirmAuthentication a running sync cannot be cancelled.
     */
    void syncReservations(String token, String guestId, String appInstanceId, ApiCallback<List<Booking>> callback);

    void syncAssignments(String token, String guestId, String appInstanceId, ApiCallback<List<KeyedAssignment>> callback);

    /**
     * Blocks the calling thread and reports failure only by throwing.
     */
    List<Booking> getReservations(String token, String guestId, String appInstanceId) throws HMAException;

    List<KeyedAssignment> getAssignments(String token, String guestId, String appInstanceId) throws HMAException;

    void updateReservation(String token, String guestId, String reservationId, String appInstanceId, String details, boolean create, ApiCallback<UpdateResult> callback);

    void updateAssignment(String token, String guestId, String appInstanceId, String assignmentId, ApiCallback<UpdateResult> callback);

    /**
     * Returns nothing; failure shows only as a thrown HMAException.
     */
    void updateDeviceProperties(String token, String guestId, String appInstanceId, String pushToken, String name) throws HMAException;

    /**
     * Takes no guest identity, so it can run before the guest is enrolled.
     */
    void checkForceUpdate(String appType, String platform, String version, ApiCallback<ForceUpdateResponse> callback);
}
