/*
 * Declares the guest back end's HTTP endpoints for Retrofit, which generates the implementation
 * whose Call objects GuestApiClient wraps. Paths are relative and resolve against the Retrofit
 * instance's base URL. Every method except createGuest and getAppUpdate sends the caller's token
 * in the Authorization header. Placeholder names mix camelCase and snake_case, and each @Path name
 * must match its braces exactly or Retrofit rejects the method when it parses it.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.request.AppInstanceRequestBody;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.request.GuestRequestBody;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.request.ReservationRequestBody;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.AppUpdateResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.AssignmentResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.GuestResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.ReservationResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.common.GenericResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.common.OperationResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface GuestService {
    @POST("guest/guest")
    Call<GuestResponse> createGuest(@Body GuestRequestBody guest);

    @GET("guest/guest/{guestId}/app-instance/{appInstance}/reservation")
    Call<List<ReservationResponse>> getReservations(
            @Header("Authorization") String authorization,
            @Path("guestId") String guestId,
            @Path("appInstance") String appInstance
    );

    @PUT("guest/guest/{guestId}/app-instance/{appInstance}")
    Call<OperationResponse> updateAppInstance(
            @Header("Authorization") String authorization,
            @Path("guestId") String guestId,
            @Path("appInstance") String appInstance,
            @Body AppInstanceRequestBody body
    );

    @GET("guest/app/accommodation-type/{accommodation_type}/app-type/{app_type}/platform/{platform}/version/{version}/app-update")
    Call<AppUpdateResponse> getAppUpdate(
            @Path("app_type") String appType,
            @Path("platform") String platform,
            @Path("accommodation_type") String accommodationType,
            @Path("version") String version
    );

    /**
     * Shares its path with patchReservation: this PUT carries a reservation body, while that PATCH
     * sends none. The Java parameter named instance binds to the appInstance placeholder.
     */
    @PUT("guest/guest/{guestId}/app-instance/{appInstance}/reservation/{reservationId}")
    Call<OperationResponse> updateReservation(
            @Header("Authorization") String authorization,
            @Path("guestId") String guestId,
            @Path("appInstance") String instance,
            @Path("reservationId") String reservationId,
            @Body ReservationRequestBody body
    );

    /**
     * encoded = true inserts the value without escaping, so a multi-segment location such as
     * booking/42 yields guest/booking/42 instead of an escaped slash.
     */
    @GET("guest/{resourceLocation}")
    Call<GenericResponse> getResource(
            @Header("Authorization") String authorization,
            @Path(value = "resourceLocation", encoded = true) String resourceLocation
    );

    /**
     * Uses guest_id and instance_id where other app-instance paths use guestId and appInstance;
     * the names only have to match within this method.
     */
    @GET("guest/guest/{guest_id}/app-instance/{instance_id}/assignment")
    Call<List<AssignmentResponse>> getAssignments(
            @Header("Authorization") String authorization,
            @Path("guest_id") String guestId,
            @Path("instance_id") String instanceId
    );

    /**
     * A PATCH with no body, so the assignment is identified entirely by the path.
     */
    @PATCH("guest/guest/{guest_id}/app-instance/{app_instance}/assignment/{assignment_id}")
    Call<OperationResponse> updateAssignment(
            @Header("Authorization") String authorization,
            @Path("guest_id") String guestId,
            @Path("app_instance") String appInstance,
            @Path("assignment_id") String assignmentId
    );

    /**
     * Shares its path with updateAppInstance and deleteAppInstance, and the HTTP verb alone
     * selects create (POST, no body), replace (PUT with a body) or delete.
     */
    @POST("guest/guest/{guestId}/app-instance/{appInstance}")
    Call<OperationResponse> createAppInstance(
            @Header("Authorization") String authorization,
            @Path("guestId") String guestId,
            @Path("appInstance") String appInstance
    );

    @PATCH("guest/guest/{guestId}/app-instance/{appInstance}/reservation/{reservationId}")
    Call<OperationResponse> patchReservation(
            @Header("Authorization") String authorization,
            @Path("guestId") String guestId,
            @Path("appInstance") String appInstance,
            @Path("reservationId") String reservationId
    );

    @DELETE("guest/guest/{guestId}/app-instance/{appInstance}")
    Call<OperationResponse> deleteAppInstance(
            @Header("Authorization") String authorization,
            @Path("guestId") String guestId,
            @Path("appInstance") String appInstance
    );
}
