package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.common.OperationResponse;

/**
 * Updates an app instance by PUT, with reservationId and body sent in the request body. The base
 * class is given Object.class.
 */
class InstanceUpdateRequest extends ApiRequest<Object> {
    private final String guestId;
    private final String appInstance;
    private final String reservationId;
    private final String body;

    public InstanceUpdateRequest(String authorization, String guestId, String appInstance, String reservationId, String body, GuestApiClient client) {
        super(authorization, client, Object.class);
        this.guestId = guestId;
        this.appInstance = appInstance;
        this.reservationId = reservationId;
        this.body = body;
    }

    @Override
    protected ApiResult<OperationResponse> execute() {
        // The order matches updateAppInstance. Only guestId and appInstance go into the path.
        return client.updateAppInstance(
                authorization,
                guestId,
                appInstance,
                reservationId,
                body
        );
    }
}
