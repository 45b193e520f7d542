/*
 * Forwards each MobileAccessService method to one of two collaborators. Guest-API calls go to
 * RestApi, either wrapped in restApi.execute for the callback form or called directly for the
 * blocking form. Endpoint calls go to MobileKeySetupApi. Only enroll uses both: it chains app
 * instance creation and endpoint setup, and hands either step's failure to the caller unchanged.
 * confirmAuthentication and syncReservations send the same reservations request, and only the
 * first returns the handle that execute gives back.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.b.MobileKeySetupApi;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyedAssignment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.RestApi;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.EnrollResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.ForceUpdateResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.RegisterResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.UpdateResult;

import java.util.List;

/**
 * Guest API calls go through RestApi, key endpoint set-up through MobileKeySetupApi.
 */
public class MobileAccessServiceImpl implements MobileAccessService {

    private final MobileKeySetupApi mobileKeySetupApi;
    private final RestApi restApi;

    /**
     * Holds no state besides the two collaborators.
     */
    public MobileAccessServiceImpl(MobileKeySetupApi mobileKeySetupApi, RestApi restApi) {
        this.mobileKeySetupApi = mobileKeySetupApi;
        this.restApi = restApi;
    }

    @Override
    public boolean isEnrolled() {
        // Reads the endpoint id stored by MobileKeySetupApi; no request is sent.
        return mobileKeySetupApi.isEndpointSetup();
    }

    /**
     * Creates the app instance on the server, then sets up the key endpoint with the invitation
     * code that the server answered.
     */
    @Override
    public void enroll(String token, String guestId, String appInstanceId, final ApiCallback<EnrollResponse> callback) {
        // execute runs the blocking createAppInstance lambda and delivers its outcome to the
        // anonymous callback.
        restApi.execute(() -> restApi.createAppInstance(token, guestId, appInstanceId), new ApiCallback<EnrollResponse>() {
            @Override
            public void onSuccess(final EnrollResponse response) {
                // Runs only after the app instance was created. If this setup fails, the caller
                // gets enroll's failure although the first step already succeeded on the server.
                mobileKeySetupApi.setupEndpoint(response.getInvitationCode(), new ApiCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        // Hands the caller the first step's EnrollResponse, not the setup's Void
                        // result.
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(HMAException error) {
                        callback.onFailure(error);
                    }
                });
            }

            @Override
            public void onFailure(HMAException error) {
                // The endpoint setup is never started in this case.
                callback.onFailure(error);
            }
        });
    }

    @Override
    public void uninstallEndpoint(ApiCallback<Void> callback) {
        // MobileKeySetupApi removes the stored endpoint id only after the server's delete
        // succeeded.
        mobileKeySetupApi.unregisterEndpoint(callback);
    }

    @Override
    public void registerGuest(String appInstanceId, String reference, String pushToken, String deviceId, ApiCallback<RegisterResponse> callback) {
        restApi.execute(() -> restApi.registerGuest(appInstanceId, reference, pushToken, deviceId), callback);
    }

    @Override
    public CancellableRequest confirmAuthentication(String token, String guestId, String appInstanceId, ApiCallback<List<Booking>> callback) {
        // Returns execute's handle so the caller can cancel the pending confirmation.
        return restApi.execute(() -> restApi.getReservations(token, guestId, appInstanceId), callback);
    }

    @Override
    public void syncReservations(String token, String guestId, String appInstanceId, ApiCallback<List<Booking>> callback) {
        // Same request as confirmAuthentication, but the handle is dropped.
        restApi.execute(() -> restApi.getReservations(token, guestId, appInstanceId), callback);
    }

    @Override
    public void syncAssignments(String token, String guestId, String appInstanceId, ApiCallback<List<KeyedAssignment>> callback) {
        restApi.execute(() -> restApi.getAssignments(token, guestId, appInstanceId), callback);
    }

    @Override
    public List<Booking> getReservations(String token, String guestId, String appInstanceId) throws HMAException {
        // Called directly rather than through execute, so it runs on the caller's thread.
        return restApi.getReservations(token, guestId, appInstanceId);
    }

    @Override
    public List<KeyedAssignment> getAssignments(String token, String guestId, String appInstanceId) throws HMAException {
        return restApi.getAssignments(token, guestId, appInstanceId);
    }

    @Override
    public void updateReservation(String token, String guestId, String reservationId, String appInstanceId, String details, boolean create, ApiCallback<UpdateResult> callback) {
        restApi.execute(() -> restApi.updateReservation(token, guestId, reservationId, appInstanceId, details, create), callback);
    }

    @Override
    public void updateAssignment(String token, String guestId, String appInstanceId, String assignmentId, ApiCallback<UpdateResult> callback) {
        // appInstanceId comes before assignmentId here, whereas updateReservation puts
        // reservationId before appInstanceId.
        restApi.execute(() -> restApi.updateAssignment(token, guestId, appInstanceId, assignmentId), callback);
    }

    @Override
    public void updateDeviceProperties(String token, String guestId, String appInstanceId, String pushToken, String name) throws HMAException {
        restApi.updateDeviceProperties(token, guestId, appInstanceId, pushToken, name);
    }

    @Override
    public void checkForceUpdate(String appType, String platform, String version, ApiCallback<ForceUpdateResponse> callback) {
        // Sends no token or guest id.
        restApi.execute(() -> restApi.checkForceUpdate(appType, platform, version), callback);
    }
}
