/*
 * Checks RestApi against the seeded guest API stub. One test walks through registration,
 * confirmation, reservation and assignment updates, device properties, app instance creation and
 * the force-update check; the other maps unauthorized, missing, unparsable and unreachable
 * responses to ErrorCode values. Each test instance starts its own stub in its field initializers
 * and stops it in stop. errorOf runs a call and returns the code of any HMAException it throws, or
 * null when the call returns normally.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.ErrorCode
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RestApiTest {
    private val started = GuestApiStubs.start()
    private val stub = started.first
    private val api = GuestApiStubs.restApi(started.second)

    @After
    fun stop() = stub.stop()

    private fun errorOf(call: () -> Unit): ErrorCode? =
        try { call(); null } catch (e: HMAException) { e.errorCode }

    @Test
    fun registerConfirmAndUpdate() {
        val guest = api.registerGuest("app-1", GuestApiStubs.REFERENCE, "push-token", "device-1")
        val token = "Token " + guest.token
        // Until the e-mail link is opened the token does not open the reservations.
        assertEquals(ErrorCode.UNAUTHORIZED, errorOf { api.getReservations(token, guest.guestId, "app-1") })
        stub.confirm(GuestApiStubs.REFERENCE)

        // The year 2026 comes from R1's seeded checkInDate, parsed with the app's Gson.
        assertEquals(2026, api.getReservations(token, guest.guestId, "app-1")[0].checkInDate.year)

        // The stub answers R1's update with WAITING_FOR_BACKEND_TO_ISSUE_KEY and A1's with
        // CHECKED_IN, and it also stores checkedIn on the assignment.
        assertEquals("WAITING_FOR_BACKEND_TO_ISSUE_KEY", api.updateReservation(token, guest.guestId, "R1", "app-1", null, true).state)
        assertEquals("CHECKED_IN", api.updateAssignment(token, guest.guestId, "app-1", "A1").state)
        assertTrue(stub.assignment(GuestApiStubs.REFERENCE, "A1").get("checkedIn").asBoolean)

        api.updateDeviceProperties(token, guest.guestId, "app-1", "push-2", "Pixel")
        assertEquals("Pixel", stub.appInstance(GuestApiStubs.REFERENCE, "app-1").getAsJsonObject("deviceProperties").get("deviceName").asString)
        assertTrue(api.createAppInstance(token, guest.guestId, "app-1").invitationCode!!.startsWith("INV-"))

        // 3.9.1 is below the seeded minimumAppVersion of 4.0, so an update is forced; 4.9.4 is not
        // below it.
        assertTrue(api.checkForceUpdate("GENERIC", "ANDROID", "3.9.1").isForceUpdate)
        assertFalse(api.checkForceUpdate("GENERIC", "ANDROID", "4.9.4").isForceUpdate)
    }

    @Test
    fun failuresBecomeErrorCodes() {
        val guest = api.registerGuest("app-1", GuestApiStubs.REFERENCE, "push-token", "device-1")
        stub.confirm(GuestApiStubs.REFERENCE)
        val token = "Token " + guest.token
        assertEquals(ErrorCode.UNAUTHORIZED, errorOf { api.getAssignments("Token wrong", guest.guestId, "app-1") })
        assertEquals(ErrorCode.RESOURCE_NOT_FOUND, errorOf { api.updateAssignment(token, guest.guestId, "app-1", "A9") })
        // An operation whose outcome holds no data.
        val withoutData = OkHttpClient.Builder().addInterceptor { chain ->
            val response = chain.proceed(chain.request())
            // Only responses under /guest/operation/ are replaced, with a body that has a code but
            // no data and keeps the original content type; every other call passes through
            // unchanged.
            if (!chain.request().url().encodedPath().startsWith("/guest/operation/")) response
            else response.newBuilder().body(ResponseBody.create(response.body()!!.contentType(), """{"code": "OK-1"}""")).build()
        }.build()
        val retrofit = GuestApiStubs.retrofit(started.second).newBuilder().client(withoutData).build()
        assertEquals(ErrorCode.RESPONSE_CONVERSION, errorOf {
            RestApi(GuestApiClient(retrofit.create(GuestService::class.java))).updateAssignment(token, guest.guestId, "app-1", "A1")
        })
        // Broken bodies must map to RESPONSE_CONVERSION, and a stopped stub must map to NETWORK.
        stub.setBrokenBodies(true)
        assertEquals(ErrorCode.RESPONSE_CONVERSION, errorOf { api.getReservations(token, guest.guestId, "app-1") })
        stub.stop()
        assertEquals(ErrorCode.NETWORK, errorOf { api.getReservations(token, guest.guestId, "app-1") })
        stub.start(0)
    }
}
