/*
 * Declares the Retrofit endpoint that PATCHes a hotel's list of access point statuses. The
 * Response wrapper leaves status checks to the caller, and a successful body is a
 * PollAtomLinkResponse, the same type the consent update returns.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.common.api

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.AccessPointStatus
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.atomlink.PollAtomLinkResponse
import retrofit2.Response
import retrofit2.http.PATCH
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Path

interface LockInfoAPI {

    @PATCH("guest/hotel/{hotel_id}/access-points")
    suspend fun updateAccessPoints(@Path("hotel_id") hotelId: String,
                         @Header("Authorization") authorization: String,
                         @Body accessPoints: List<AccessPointStatus>): Response<PollAtomLinkResponse>
}
