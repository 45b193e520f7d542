package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks the server for JSON on every request.
 */
class AcceptHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder()
            .header("Accept", "application/json")
            .build())
    }
}
