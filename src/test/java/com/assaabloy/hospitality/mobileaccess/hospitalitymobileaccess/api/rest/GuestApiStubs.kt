/*
 * Shared by the REST and repository tests. start launches a guest API stub and seeds it with one
 * guest holding reservation R1 and assignment A1, and returns the stub together with its base URL.
 * retrofit and restApi build clients for that URL, using the Gson that the app's NetworkModule
 * provides, so dates parse the same way they do in the app.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.network.NetworkModule
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.guestapi.GuestApiStub

/** The guest API stub seeded with one guest, and a Retrofit pointed at it. */
object GuestApiStubs {
    const val REFERENCE = "ada@example.com"

    /**
     * The guest is seeded without confirmed, so the guest's token is refused until the stub's
     * confirm is called.
     */
    private const val SEED = """{"minimumAppVersion": "4.0", "consentVersion": {"eulaVersion": "2.0", "privacyPolicyVersion": "1.1"},
      "guests": [{"reference": "$REFERENCE",
        "reservations": [{"reservationId": "R1", "checkInDate": "2026-01-10T14:00:00.000Z", "checkOutDate": "2099-01-01T10:00:00.000Z",
                          "state": "WAITING_FOR_CHECK_IN", "checkedIn": false, "hotel": {"id": "H1", "name": "North Hall"}}],
        "assignments": [{"assignmentId": "A1", "beginDate": "2026-01-10T08:00:00.000Z", "endDate": "2099-01-01T16:00:00.000Z",
                         "roomNumber": "101", "type": {"id": "H1", "name": "North Hall"}}]}]}"""

    fun start(): Pair<GuestApiStub, String> {
        val stub = GuestApiStub()
        val url = stub.start(0)
        stub.seed(SEED)
        return stub to url
    }

    fun retrofit(url: String): Retrofit = Retrofit.Builder()
        .baseUrl(url)
        .addConverterFactory(GsonConverterFactory.create(NetworkModule().provideGson()))
        .client(OkHttpClient())
        .build()

    fun restApi(url: String): RestApi = RestApi(GuestApiClient(retrofit(url).create(GuestService::class.java)))
}
