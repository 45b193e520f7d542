/*
 * Sends a hotel's access point statuses to the lock info API with the session token and turns the
 * reply into a LockInfoResult. A successful reply's body goes to PollAtomLinkRepository, which
 * polls until the operation finishes. HTTP errors, an EOFException and any other exception each
 * map to their own error result, and a failed poll becomes an error built by HmaExceptionBuilder.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository

import androidx.annotation.VisibleForTesting
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.AccessPointStatus
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.ErrorResults
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HmaExceptionBuilder
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.errors.RestClientException
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.errors.HttpErrorParser
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.errors.RestErrorCode
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.common.api.LockInfoAPI
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.model.LockInfoResult
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.atomlink.PollAtomLinkResponse

import java.io.EOFException

internal class LockInfoRepository(
    private val lockInfoAPI: LockInfoAPI,
    private val pollAtomLinkRepository: PollAtomLinkRepository,
    private val sessionStorage: SessionStorage
    ) : AccessPointRepository {

    /**
     * Returns an error-free LockInfoResult only when both the update call and the follow-up poll
     * succeed; every failure is returned as a result rather than thrown.
     */
    override suspend fun updateAccessPoints(hotelId: String, accessPoints: List<AccessPointStatus>): LockInfoResult {

        try {
            lockInfoAPI.updateAccessPoints(hotelId, sessionStorage.token, accessPoints)
                .apply {
                    if (isSuccessful) {
                        return getPollAtomLinkResponse(body()!!)
                    }
                    // A non-successful HTTP reply is parsed from the response itself by
                    // HttpErrorParser.
                    return LockInfoResult(error = ErrorResults.from(HttpErrorParser().parse(this)))
                }
        } catch (exception: EOFException) {
            // This catch must stay above the generic one, otherwise an EOFException would be
            // reported as NETWORK instead of RESPONSE_CONVERSION.
            return LockInfoResult(error = ErrorResults.from(RestClientException(RestErrorCode.RESPONSE_CONVERSION)))
        } catch (exception: Exception) {
            // Any other exception, including one thrown while polling, since that call also runs
            // inside this try, becomes a NETWORK error.
            return LockInfoResult(error = ErrorResults.from(RestClientException(RestErrorCode.NETWORK)))
        }
    }

    /**
     * The detail of the poll error is dropped here and replaced by the builder's error; only
     * hasError decides the outcome.
     */
    @VisibleForTesting
    internal suspend fun getPollAtomLinkResponse(atomLinkResponse: PollAtomLinkResponse) = pollAtomLinkRepository.getPollAtomLinkResponse(atomLinkResponse)
        .run {
            if (!hasError()) {
                LockInfoResult()
            } else {
                LockInfoResult(error = HmaExceptionBuilder().build())
            }
        }
}
