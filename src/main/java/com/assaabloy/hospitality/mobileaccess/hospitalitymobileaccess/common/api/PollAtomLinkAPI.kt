/*
 * Declares the authorized Retrofit GET that reads the status behind a poll link.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.common.api

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.atomlink.AtomLinkResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface PollAtomLinkAPI {

    /**
     * With encoded = true the link is inserted unescaped, so its slashes stay path separators.
     * Because the body is returned directly, Retrofit throws on a non-2xx status.
     */
    @GET("guest/{atomlink}")
    suspend fun getPollAtomLinkResponse(
        @Header("Authorization") authorization: String,
        @Path(value = "atomlink", encoded = true) atomLink: String
    ): AtomLinkResponse
}
