/*
 * Declares the Retrofit endpoints that read the current legal consent versions and record a
 * guest's accepted versions. Both return Response wrappers, so an HTTP error status comes back as
 * an unsuccessful response rather than as an exception.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.common.api

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.request.LegalConsentRequest
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.LegalConsentVersion
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.atomlink.PollAtomLinkResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Path

interface LegalConsentVersionAPI {

    @GET("guest/consent-version")
    suspend fun getLegalConsentVersion() : Response<LegalConsentVersion>

    /**
     * The guest id and app instance fill the path, and the accepted versions travel in the PATCH
     * body.
     */
    @PATCH("guest/guest/{guestId}/app-instance/{appInstance}")
    suspend fun updateLegalConsent(
        @Path("guestId") guestId: String,
        @Path("appInstance") appInstance: String,
        @Header("Authorization") authorization: String,
        @Body legalConsentRequest: LegalConsentRequest
    ) : Response<PollAtomLinkResponse>
}
