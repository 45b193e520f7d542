/*
 * Checks how the poll-link, legal consent and lock info repositories report failures. All of them
 * are built by their factories on one Retrofit pointed at the seeded stub, and all share one
 * SessionStorage. register stores the guest's token, id and app instance in that session, which
 * the repositories read on later calls, so it has to run first. With the stub's poll rounds set to
 * -1 and 1, polling ends in TIMEOUT; a wrong token then gives OPERATION_CANCELLED and
 * UNAUTHORIZED, and a stopped stub gives NETWORK and no versions.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.ErrorCode
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.GuestApiStubs
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.errors.RestErrorCode
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.request.LegalConsentRequest
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.factory.LegalConsentFactory
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.factory.LockInfoFactory
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.factory.PollAtomLinkFactory
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.LegalConsentStorage
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PollingRepositoryTest {
    private val started = GuestApiStubs.start()
    private val stub = started.first
    private val retrofit = GuestApiStubs.retrofit(started.second)
    private val context = RuntimeEnvironment.getApplication()
    private val session = SessionStorage(context)
    private val consentStorage = LegalConsentStorage(context)
    /**
     * polls is passed into both consent and lockInfo, so their operations are polled through this
     * same repository and session.
     */
    private val polls = PollAtomLinkFactory().run { createPollAtomLinkRepository(createPollAtomLinkApi(retrofit), session) }
    private val consent = LegalConsentFactory().run {
        createLegalConsentRepository(createLegalConsentVersionApi(retrofit), polls, session, consentStorage)
    }
    private val lockInfo = LockInfoFactory().run { createLockInfoRepository(createLockInfoApi(retrofit), polls, session) }

    @After
    fun stop() = stub.stop()

    private fun register() {
        val guest = GuestApiStubs.restApi(started.second).registerGuest("app-1", GuestApiStubs.REFERENCE, "push", "device")
        // The Token prefix is stored as part of the value, the same form the other tests send in
        // the Authorization header.
        session.token = "Token " + guest.token
        session.guestId = guest.guestId
        session.appInstanceId = "app-1"
    }

    @Test
    fun failedPollsAndCallsBecomeErrorCodes() = runBlocking<Unit> {
        register()
        stub.setPollRounds(-1, 1)
        // Calls the consent API directly so the operation link in the response body can be polled
        // by hand.
        val link = LegalConsentFactory().createLegalConsentVersionApi(retrofit)
            .updateLegalConsent(session.guestId, "app-1", session.token, LegalConsentRequest("2.0", "1.1")).body()!!
        assertEquals(RestErrorCode.TIMEOUT, polls.getPollAtomLinkResponse(link).error.restErrorCode)
        assertTrue(consent.updateLegalConsent().isError)
        // Changing only the session token turns the same link's poll into OPERATION_CANCELLED, so
        // the poll reads the token from the session on each call.
        session.token = "Token wrong"
        assertEquals(RestErrorCode.OPERATION_CANCELLED, polls.getPollAtomLinkResponse(link).error.restErrorCode)
        assertEquals(ErrorCode.UNAUTHORIZED, lockInfo.updateAccessPoints("H1", emptyList()).error!!.errorCode)
        stub.stop()
        // With the stub stopped, both consent calls report NETWORK, and getLegalConsentVersion
        // returns no versions.
        assertEquals(ErrorCode.NETWORK, consent.getLegalConsentVersion().error!!.errorCode)
        assertEquals(ErrorCode.NETWORK, consent.updateLegalConsent().errorCode)
        assertNull(consent.getLegalConsentVersion().versions)
        stub.start(0)
    }
}
