package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.network

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the session's stored token as the Authorization header on requests that carry none, such
 * as image loads. Requests that set the header themselves keep theirs.
 */
class AuthHeaderInterceptor(private val sessionStorage: SessionStorage) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = sessionStorage.token
        if (token == null || request.header("Authorization") != null) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("Authorization", token).build())
    }
}
