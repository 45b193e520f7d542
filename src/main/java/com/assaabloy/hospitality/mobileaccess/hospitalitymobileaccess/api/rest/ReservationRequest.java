/*
 * Captures the arguments of one reservation change and replays them through
 * GuestApiClient.updateReservation when execute runs; create selects a PATCH without a body, and
 * otherwise a PUT that carries details is sent.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.UpdateResult;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.common.OperationResponse;

public class ReservationRequest extends ApiRequest<UpdateResult> {
    private final String guestId;
    private final String appInstance;
    private final String reservationId;
    private final String details;
    private final boolean create;

    public ReservationRequest(String authorization, String guestId, String reservationId, String appInstance, String details, boolean create, GuestApiClient client) {
        super(authorization, client, UpdateResult.class);
        this.guestId = guestId;
        this.appInstance = appInstance;
        this.reservationId = reservationId;
        this.details = details;
        this.create = create;
    }

    @Override
    protected ApiResult<OperationResponse> execute() {
        // When create is true, details is held and passed along but never sent, because the
        // client's PATCH branch takes no body.
        return client.updateReservation(
                authorization,
                guestId,
                reservationId,
                appInstance,
                details,
                create
        );
    }
}
