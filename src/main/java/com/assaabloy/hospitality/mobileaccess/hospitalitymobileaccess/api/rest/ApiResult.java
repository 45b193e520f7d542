/*
 * Holds the outcome of one REST call as a raw Retrofit response, an already converted value, or a
 * RestClientException; hasError tells callers whether to read getError or getValue.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.errors.RestClientException;

import retrofit2.Response;

public class ApiResult<T> {
    private final Response<T> response;
    private final T value;
    private final RestClientException error;

    public ApiResult(Response<T> response, T value, RestClientException error) {
        this.response = response;
        this.value = value;
        this.error = error;
    }

    public ApiResult(Response<T> response) {
        this(response, null, null);
    }

    public ApiResult(T value) {
        this(null, value, null);
    }

    public ApiResult(RestClientException error) {
        this(null, null, error);
    }

    public boolean hasError() {
        return error != null;
    }

    /**
     * A stored response wins over value, so a result built from a response returns that response's
     * body, which can be null for an empty success body.
     */
    public T getValue() {
        if (response == null) {
            return value;
        }
        return response.body();
    }

    public RestClientException getError() {
        return error;
    }
}
