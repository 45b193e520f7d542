package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.common.OperationResponse;

/**
 * A change sent to the guest API: execute sends it and gets the operation's location, getResult
 * then reads the operation's outcome from that location as a T.
 */
abstract class ApiRequest<T> implements ResultProvider<T> {
    protected final String authorization;
    protected final GuestApiClient client;
    private final Class<T> resultType;

    ApiRequest(String authorization, GuestApiClient client, Class<T> resultType) {
        this.authorization = authorization;
        this.client = client;
        this.resultType = resultType;
    }

    protected abstract ApiResult<OperationResponse> execute();

    @Override
    public ApiResult<T> getResult() {
        ApiResult<OperationResponse> operation = execute();
        if (operation.hasError()) {
            return new ApiResult<>(operation.getError());
        }
        return client.fetchResource(resultType, authorization, operation.getValue().getLocation());
    }
}
