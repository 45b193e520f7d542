package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;

/**
 * Result of an asynchronous call, delivered on the main thread: exactly one of the two methods runs.
 */
public interface ApiCallback<T> {
    void onSuccess(T result);

    void onFailure(HMAException error);
}
