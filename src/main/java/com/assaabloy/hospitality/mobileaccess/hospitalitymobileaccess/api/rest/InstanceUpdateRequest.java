package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.common.OperationResponse;

/**
 * Updates an app instance by PUT, with pushToken and deviceName sent in the request body. The base
 * class is given Object.class.
 */
class InstanceUpdateRequest extends ApiRequest<Object> {
    private final String guestId;
    private final String appInstance;
    private final String pushToken;
    private final String deviceName;

    public InstanceUpdateRequest(String authorization, String guestId, String appInstance, String pushToken, String deviceName, GuestApiClient client) {
        super(authorization, client, Object.class);
        this.guestId = guestId;
        this.appInstance = appInstance;
        this.pushToken = pushToken;
        this.deviceName = deviceName;
    }

    @Override
    protected ApiResult<OperationResponse> execute() {
        // The order matches updateAppInstance. Only guestId and appInstance go into the path.
        return client.updateAppInstance(
                authorization,
                guestId,
                appInstance,
                pushToken,
                deviceName
        );
    }
}
