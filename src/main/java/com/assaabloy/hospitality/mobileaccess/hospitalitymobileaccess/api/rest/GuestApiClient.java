/*
 * Turns each guest-service endpoint into a blocking method that returns an ApiResult instead of
 * throwing. Each public method builds its Retrofit Call lazily through a CallSupplier lambda and
 * hands it to executeCall. executeCall runs the call synchronously on the calling thread and maps
 * a success, an HTTP error, an unreadable body or any other exception to a result. fetchResource
 * adds a second stage, convertResult, which reads a GenericResponse envelope and converts its
 * payload with the shared Gson instance. Apart from the injected GuestService, the client keeps no
 * state between calls.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest;

import android.util.Log;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.Converters;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.errors.GenericErrorParser;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.errors.HttpErrorParser;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.errors.RestClientException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.errors.RestErrorCode;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.request.AppInstanceRequestBody;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.request.GuestRequestBody;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.request.ReservationRequestBody;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.AppUpdateResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.AssignmentResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.GuestResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.ReservationResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.common.GenericResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.common.OperationResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.EOFException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GuestApiClient {
    /**
     * Built once for the class and used only in convertResult, to turn envelope data into the type
     * the caller requested.
     */
    private static final Gson gson = Converters.registerDateTime(new GsonBuilder()).create();

    /**
     * Source of every Call; a fresh Call is created for each public method invocation.
     */
    private final GuestService service;

    public GuestApiClient(GuestService service) {
        this.service = service;
    }

    //
    // App update
    //
    private Call<AppUpdateResponse> appUpdateCall(String appType, String platform, String version) {
        // The accommodation type is fixed here and fills the third service argument, which the
        // service binds by name to the accommodation-type placeholder.
        return service.getAppUpdate(appType, platform, "STUDENT_LIVING", version);
    }

    public ApiResult<AppUpdateResponse> fetchAppUpdate(String appType, String platform, String version) {
        return executeCall(
                () -> appUpdateCall(appType, platform, version));
    }

    //
    // Reservations
    //
    private Call<List<ReservationResponse>> reservationsCall(String authorization, String guestId, String appInstance) {
        return service.getReservations(authorization, guestId, appInstance);
    }

    public ApiResult<List<ReservationResponse>> fetchReservations(String authorization, String guestId, String appInstance) {
        return executeCall(
                () -> reservationsCall(authorization, guestId, appInstance));
    }

    //
    // Assignments
    //
    private Call<List<AssignmentResponse>> assignmentsCall(String authorization, String guestId, String appInstance) {
        return service.getAssignments(authorization, guestId, appInstance);
    }

    public ApiResult<List<AssignmentResponse>> fetchAssignments(String authorization, String guestId, String appInstance) {
        return executeCall(
                () -> assignmentsCall(authorization, guestId, appInstance));
    }

    //
    // Guests
    //
    private Call<GuestResponse> registerGuestCall(String appInstanceId, String reference, String pushToken, String deviceId) {
        // A new request body is built for each call, and unlike most guest calls no Authorization
        // header is sent.
        return service.createGuest(new GuestRequestBody(appInstanceId, reference, pushToken, deviceId));
    }

    public ApiResult<GuestResponse> registerGuest(String appInstanceId, String reference, String pushToken, String deviceId) {
        return executeCall(() ->
                registerGuestCall(appInstanceId, reference, pushToken, deviceId));
    }

    //
    // Resource
    //
    private Call<GenericResponse> resourceCall(String authorization, String resourceLocation) {
        return service.getResource(authorization, resourceLocation);
    }

    /**
     * Unlike the other methods, the body is read as a GenericResponse envelope and its data is
     * converted to type, so a 2xx reply whose code is not "OK-1" still becomes an error result.
     */
    public <T> ApiResult<T> fetchResource(Class<T> type, String authorization, String resourceLocation) {
        return convertResult(type, () -> resourceCall(authorization, resourceLocation));
    }

    //
    // Update Reservation
    //
    public ApiResult<OperationResponse> updateReservation(String authorization, String guestId, String reservationId, String appInstance, String details, boolean create) {
        return executeCall(() ->
                updateReservationCall(create, authorization, guestId, appInstance, reservationId, details));
    }

    /**
     * With create true a PATCH is sent with no body, so details is dropped; with false a PUT is
     * sent whose body wraps details. The public method takes guestId, reservationId, appInstance
     * while this one takes guestId, appInstance, reservationId, and all are Strings, so swapped
     * arguments still compile.
     */
    private Call<OperationResponse> updateReservationCall(boolean create, String authorization, String guestId, String appInstance, String reservationId, String details) {
        if (create) {
            return service.patchReservation(authorization, guestId, appInstance, reservationId);
        }
        return service.updateReservation(authorization, guestId, appInstance, reservationId, new ReservationRequestBody(details));
    }

    //
    // Update Assignment
    //
    private Call<OperationResponse> updateAssignmentCall(String authorization, String guestId, String appInstance, String assignmentId) {
        return service.updateAssignment(authorization, guestId, appInstance, assignmentId);
    }

    /**
     * Callers pass assignmentId before appInstance, but the lambda forwards appInstance before
     * assignmentId to match the service; both are Strings, so a swap would compile unnoticed.
     */
    public ApiResult<OperationResponse> updateAssignment(String authorization, String guestId, String assignmentId, String appInstance) {
        return executeCall(
                () -> updateAssignmentCall(authorization, guestId, appInstance, assignmentId));
    }

    //
    // Create app instance
    //
    private Call<OperationResponse> createAppInstanceCall(String authorization, String guestId, String appInstance) {
        return service.createAppInstance(authorization, guestId, appInstance);
    }

    public ApiResult<OperationResponse> createAppInstance(String authorization, String guestId, String appInstance) {
        return executeCall(
                () -> createAppInstanceCall(authorization, guestId, appInstance));
    }

    //
    // Delete App instance
    //
    private Call<OperationResponse> deleteAppInstanceCall(String authorization, String guestId, String appInstance) {
        return service.deleteAppInstance(authorization, guestId, appInstance);
    }

    public ApiResult<OperationResponse> deleteAppInstance(String authorization, String guestId, String appInstance) {
        return executeCall(
                () -> deleteAppInstanceCall(authorization, guestId, appInstance));
    }

    //
    // Update app instance
    //
    private Call<OperationResponse> updateAppInstanceCall(String authorization, String guestId, String appInstance, String pushToken, String deviceName) {
        // pushToken and deviceName travel in the PUT body, while guestId and appInstance fill the
        // path.
        return service.updateAppInstance(authorization, guestId, appInstance, new AppInstanceRequestBody(pushToken, deviceName));
    }

    public ApiResult<OperationResponse> updateAppInstance(String authorization, String guestId, String appInstance, String pushToken, String deviceName) {
        return executeCall(
                () -> updateAppInstanceCall(authorization, guestId, appInstance, pushToken, deviceName));
    }

    /**
     * Defers creating the Call until executeCall is inside its try block, so an exception thrown
     * while building a request becomes a NETWORK error result instead of escaping.
     */
    interface CallSupplier<T> {
        T call();
    }

    // Unwraps a generic response and converts its payload to the requested type when the code is "OK-1".
    private static <T> ApiResult<T> convertResult(Class<T> returnType, CallSupplier<Call<GenericResponse>> callSupplier) {
        // HTTP and network errors from executeCall are passed on unchanged; only the generic type
        // of the wrapper changes.
        ApiResult<GenericResponse> envelope = executeCall(callSupplier);
        if (envelope.hasError()) {
            return new ApiResult<>(envelope.getError());
        } else {
            GenericResponse genericResponse = envelope.getValue();
            if (genericResponse == null) {
                // An empty success body holds no envelope.
                return new ApiResult<>(new RestClientException(RestErrorCode.RESPONSE_CONVERSION));
            } else if ("OK-1".equals(genericResponse.getCode())) {
                try {
                    // Example: code "OK-1" with data that fits returnType gives a value result,
                    // while a null from fromJson falls through to the conversion error below.
                    T convertedResponse = gson.fromJson(genericResponse.getData(), returnType);
                    if (convertedResponse != null) {
                        return new ApiResult<>(convertedResponse);
                    }
                } catch (JsonParseException e) {
                    // Data that does not fit returnType is handled as missing data below.
                }
                // Missing data is a conversion error, as an unreadable body is in executeCall.
                return new ApiResult<>(new RestClientException(RestErrorCode.RESPONSE_CONVERSION));
            } else {
                // Any other code, including a null one, is handed with the data to
                // GenericErrorParser, which turns it into the exception for the result.
                return new ApiResult<>(new GenericErrorParser()
                        .parse(genericResponse.getCode(), genericResponse.getData()));
            }
        }
    }

    /**
     * A 2xx status keeps the whole Response, so getValue later returns its body; any other status
     * goes to HttpErrorParser. An EOFException maps to RESPONSE_CONVERSION, and any other
     * exception, including one thrown by the supplier or the parser, maps to NETWORK.
     */
    private static <T> ApiResult<T> executeCall(CallSupplier<Call<T>> callSupplier) {
        try {
            Response<T> response = callSupplier.call().execute();
            if (response.isSuccessful()) {
                return new ApiResult<>(response);
            } else {
                return new ApiResult<>(new HttpErrorParser().parse(response));
            }
        } catch (EOFException e) {
            return new ApiResult<>(new RestClientException(RestErrorCode.RESPONSE_CONVERSION));
        } catch (Exception e) {
            Log.e("testing", "ERROR: " + e.toString());
            return new ApiResult<>(new RestClientException(RestErrorCode.NETWORK));
        }
    }
}
