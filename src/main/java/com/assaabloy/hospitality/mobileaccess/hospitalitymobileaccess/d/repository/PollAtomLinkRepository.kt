/*
 * Polls the atom link location named in a PollAtomLinkResponse until the server gives an answer, a
 * retry limit is reached, or a non-retryable error occurs. A one-shot flow makes the API call,
 * retryWhen repeats it after a delay while it fails with a non-401 HttpException, catch turns a
 * final failure into a TIMEOUT or OPERATION_CANCELLED result, and collect turns a received message
 * into success or a parsed error. The lambdas share two local vars that carry the outcome back to
 * the return.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.ApiResult
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.atomlink.PollAtomLinkResponse
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.errors.RestClientException
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.errors.RestErrorCode
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.errors.GenericErrorParser
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.common.api.PollAtomLinkAPI
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.atomlink.AtomLinkResponse
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage

import java.net.HttpURLConnection
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen

import retrofit2.HttpException

class PollAtomLinkRepository(
    private val pollAtomLinkAPI: PollAtomLinkAPI,
    private val sessionStorage: SessionStorage
) {

    /**
     * A received message counts as success only when its code equals this value exactly.
     */
    private val successCode = "OK-1"

    @ExperimentalCoroutinesApi
    suspend fun getPollAtomLinkResponse(atomLinkResponse: PollAtomLinkResponse): ApiResult<AtomLinkResponse> {
        // errorCode is written by retryWhen before it gives up and read by catch; result is
        // written by either catch or collect.
        var result: ApiResult<AtomLinkResponse>? = null
        var errorCode: RestErrorCode? = null

        flow {
            emit(
                pollAtomLinkAPI.getPollAtomLinkResponse(
                    sessionStorage.token,
                    atomLinkResponse.locationWithoutPrefix
                )
            )
        }
            .retryWhen { cause, attempt ->
                // Only retry on HttpException with response code other than 401 (Unauthorized)
                if (cause !is HttpException || cause.code() == HttpURLConnection.HTTP_UNAUTHORIZED || attempt >= 22L) {
                    // attempt starts at 0, so at most 22 retries (23 calls) happen. TIMEOUT is
                    // chosen only when attempt reaches 22; any earlier stop, on a non-HTTP error
                    // or a 401, is OPERATION_CANCELLED.
                    errorCode =
                        if (attempt == 22L) RestErrorCode.TIMEOUT else RestErrorCode.OPERATION_CANCELLED
                    // Returning false rethrows the last cause downstream, where catch converts it
                    // into result.
                    return@retryWhen false
                } else {
                    // Poll again after delay
                    delay(atomLinkResponse.offset.value)
                    return@retryWhen true
                }
            }
            .catch {
                // errorCode is always set by now, because retryWhen assigns it before every
                // rethrow.
                result =
                    if (errorCode == RestErrorCode.TIMEOUT)
                        ApiResult<AtomLinkResponse>(
                            RestClientException(
                                restErrorCode = RestErrorCode.TIMEOUT,
                                errorMessage = "Request timed out"
                            )
                        )
                    else
                        ApiResult<AtomLinkResponse>(
                            RestClientException(
                                restErrorCode = RestErrorCode.OPERATION_CANCELLED,
                                errorMessage = "Request got cancelled"
                            )
                        )
            }
            .collect { message: AtomLinkResponse ->
                result = if (message.code == successCode) {
                    ApiResult<AtomLinkResponse>(message)
                } else {
                    // A reply that arrives with any other code becomes a parsed server error and
                    // is not retried.
                    ApiResult<AtomLinkResponse>(GenericErrorParser().parse(message.code, message.message))
                }
            }

        // Not null here, because the single call either emits into collect or fails into catch,
        // and each of them assigns result.
        return result!!
    }

}
