/*
 * Reads the server's current consent versions and submits the guest's accepted ones, turning every
 * outcome except coroutine cancellation into a result object instead of a thrown exception. The
 * update takes the versions from legalConsentStorage and the guest id, app instance and token from
 * sessionStorage, then PATCHes them. It hands the returned poll response to
 * PollAtomLinkRepository. The update's result never carries data here, only an error or none.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.ErrorResults
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HmaExceptionBuilder
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.request.LegalConsentRequest
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.atomlink.PollAtomLinkResponse
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.errors.RestClientException
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.errors.HttpErrorParser
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.errors.RestErrorCode
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.common.api.LegalConsentVersionAPI
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.model.ConsentVersion
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.model.LegalConsentVersions
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.LegalConsentStorage
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage
import java.io.EOFException
import kotlin.coroutines.cancellation.CancellationException

class LegalConsentVersionRepository(
    private val legalConsentVersionAPI: LegalConsentVersionAPI,
    private val pollAtomLinkRepository: PollAtomLinkRepository,
    private val sessionStorage: SessionStorage,
    private val legalConsentStorage: LegalConsentStorage
) : ILegalConsentVersionRepository {

    override suspend fun getLegalConsentVersion() : ConsentVersion {
       return try {
           // An HTTP error status does not throw here. Only network or conversion failures throw,
           // and those reach the catch blocks below.
           val response = legalConsentVersionAPI.getLegalConsentVersion()

           if (response.isSuccessful)
               // The body may be null even on success, and it is passed through unchanged.
               ConsentVersion(response.body(), null)
           else
               ConsentVersion(
                   null,
                   ErrorResults.from(
                       HttpErrorParser().parse(response)
                   )
               )
       } catch (e: CancellationException) {
           // A cancelled call stays cancelled.
           throw e
       } catch (e: Exception){
           // For example, an EOFException becomes RESPONSE_CONVERSION, while a socket timeout
           // becomes NETWORK.
           ConsentVersion(null, failureOf(e))
       }
    }

    override suspend fun updateLegalConsent() : LegalConsentVersions{
        // The request is built before the try, so a failure while reading storage escapes as an
        // exception instead of becoming an error result.
        val request = LegalConsentRequest(legalConsentStorage.serverEulaConsentVersion, legalConsentStorage.serverPrivacyPolicyVersion)
        try {
            // The token is sent unchanged as the Authorization header; no prefix is added here.
            val response = legalConsentVersionAPI.updateLegalConsent(sessionStorage.guestId, sessionStorage.appInstanceId, sessionStorage.token, request)
            if (!response.isSuccessful || response.body() == null) {
                // A rejected or unreadable update carries no server detail here, only a generic
                // error.
                return LegalConsentVersions(null, HmaExceptionBuilder().build())
            } else{
                // The body is non-null here because the branch above returns when it is null.
                return getPollAtomLinkResponse(response.body()!!)
            }
        } catch (e: CancellationException) {
            // This catch must stay ahead of the Exception catch: CancellationException is an
            // Exception, and it would otherwise be swallowed into an error result.
            throw e
        } catch (e: Exception) {
            // A failed call is reported through the result, as in getLegalConsentVersion.
            return LegalConsentVersions(null, failureOf(e))
        }
    }

    // An unreadable body is reported as RESPONSE_CONVERSION; any other failure, including I/O
    // errors, as NETWORK.
    private fun failureOf(e: Exception) = ErrorResults.from(RestClientException(
        if (e is EOFException) RestErrorCode.RESPONSE_CONVERSION else RestErrorCode.NETWORK))

    // Polls the returned atom link; the update counts as done only when polling reports no error.
    private suspend fun getPollAtomLinkResponse(response: PollAtomLinkResponse): LegalConsentVersions {
        val res = pollAtomLinkRepository.getPollAtomLinkResponse(response)
        // A poll that reports an error yields the same generic error as a rejected PATCH, so
        // callers cannot tell the two apart.
        return if(!res.hasError()){
            LegalConsentVersions(null, null)
        } else {
            LegalConsentVersions(null, HmaExceptionBuilder().build())
        }
    }
}
