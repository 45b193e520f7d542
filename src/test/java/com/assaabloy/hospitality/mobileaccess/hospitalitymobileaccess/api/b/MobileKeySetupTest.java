/*
 * Exercises mobile key setup end to end against two local stubs: the guest API stub, seeded with
 * one confirmed guest, and a key issuing server built on that stub and reached through the
 * MobileKeySetupApi.SETTING system property. Each test first gets an invitation code by
 * registering the guest and creating an app instance over plain OkHttp, then runs callback-based
 * calls through await, which idles the main looper so that posted callbacks can run. The seed
 * holds R1 with an access point, R2 not yet ready for check-in, and a checked-in assignment A1;
 * the tests check which of these yield keys and how the booking states change.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.ApiCallback;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.MobileKeySetupManager;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.keys.MobileKeyProvider;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.MobileKeyData;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.MobileKeyDataFactory;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.AssignmentType;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AssignmentStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.Scheduler;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.viewmodel.KeysViewModel;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.joda.time.DateTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.guestapi.GuestApiStub;
import stubs.keys.KeyIssuingServer;

/**
 * Uses the plain platform Application instead of the one in the manifest, so the app's own
 * application class is not created for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileKeySetupTest {

    private static final String GUEST = "ann@example.com";

    private final GuestApiStub guestApi = new GuestApiStub();
    /**
     * The issuing server is given the guest API stub, and the tests later read reservation states
     * back from the guest API after keys are issued and revoked, so the two stubs share state.
     */
    private final KeyIssuingServer issuingServer = new KeyIssuingServer(guestApi);
    private static final MediaType JSON = MediaType.parse("application/json");

    private final OkHttpClient client = new OkHttpClient();
    private String guestApiUrl;
    /**
     * guestId and token are set by invitationCode and read by guestApiCall, so checkIn only works
     * after invitationCode has run.
     */
    private String guestId;
    private String token;
    private MobileKeySetupApi api;

    @Before
    public void setUp() throws Exception {
        guestApiUrl = guestApi.start(0);
        // start(0) returns the base URL of each stub; the issuing server's URL goes into the
        // system property before the API object is built at the end of setUp.
        System.setProperty(MobileKeySetupApi.SETTING, issuingServer.start(0));
        guestApi.seed("{\"guests\": [{\"reference\": \"" + GUEST + "\", \"confirmed\": true,"
                + " \"reservations\": ["
                + "  {\"reservationId\": \"R1\", \"checkedIn\": false, \"state\": \"WAITING_FOR_CHECK_IN\","
                + "   \"accessPoint\": {\"id\": 12, \"name\": \"101\"}},"
                + "  {\"reservationId\": \"R2\", \"checkedIn\": false, \"state\": \"NOT_READY_FOR_CHECK_IN\"}],"
                + " \"assignments\": [{\"assignmentId\": \"A1\", \"checkedIn\": true, \"roomNumber\": \"7\", \"doorId\": \"70\"}]}]}");
        api = new MobileKeySetupApi(RuntimeEnvironment.getApplication(), LockServiceCode.DEFAULT);
    }

    @After
    public void tearDown() {
        // The property is cleared along with stopping the servers, so a later test does not pick
        // up an address that points at a stopped stub.
        System.clearProperty(MobileKeySetupApi.SETTING);
        issuingServer.stop();
        guestApi.stop();
    }

    @Test
    public void theKeyListOfTheCheckedInBookingsComesFromTheIssuingServer() throws Exception {
        // A wrong invitation code must fail and the real one must succeed, but R1 still has no key
        // until it is checked in.
        assertEquals("failure", await(callback -> api.setupEndpoint("INV-WRONG", callback)));
        assertEquals("success", await(callback -> api.setupEndpoint(invitationCode(), callback)));
        assertNull(new MobileKeySetupManager(api).getKeyProvider().findKey("R1"));
        checkIn("R1");

        // After check-in, R1's key carries room 101 and door 12 from its seeded accessPoint, R2
        // (not ready for check-in) has no key, and A1's door 70 comes from the assignment's
        // doorId.
        MobileKeyProvider keys = new MobileKeySetupManager(api).getKeyProvider();
        MobileKeyData key = new MobileKeyDataFactory().create(keys.findKey("R1"));
        assertEquals("101", key.getRoomNumber());
        assertEquals("12", key.getDoorId());
        assertNull(keys.findKey("R2"));
        assertEquals("70", new MobileKeyDataFactory().create(keys.findKey("A1")).getDoorId());
        // Issuing the key also moves the reservation to KEY_ISSUED in the guest API stub.
        assertEquals("KEY_ISSUED", guestApi.reservation(GUEST, "R1").get("state").getAsString());

        // Revoking on the issuing server removes the key and sets the reservation to KEY_REVOKED.
        issuingServer.revoke("R1");
        assertNull(new MobileKeySetupManager(api).getKeyProvider().findKey("R1"));
        assertEquals("KEY_REVOKED", guestApi.reservation(GUEST, "R1").get("state").getAsString());
    }

    @Test
    public void keysViewModelPutsTheIssuedKeyOnTheStoredBooking() throws Exception {
        assertEquals("success", await(callback -> api.setupEndpoint(invitationCode(), callback)));
        checkIn("R1");
        Context context = RuntimeEnvironment.getApplication();
        AssignmentType hotel = new Gson().fromJson("{\"id\": \"H1\", \"name\": \"Hotel\"}", AssignmentType.class);
        ReservationStorage reservations = new ReservationStorage(context);
        // The stored booking starts in WAITING_FOR_BACKEND_TO_ISSUE_KEY with no key; the view
        // model has to attach the issued key to it.
        reservations.setReservations(Collections.singletonList(new Booking(null, DateTime.now().plusDays(1), "R1",
                "Hotel", hotel, true, "WAITING_FOR_BACKEND_TO_ISSUE_KEY", null, null, null, null)));
        KeysViewModel viewModel = new KeysViewModel(new MobileKeySetupManager(api), reservations,
                new AssignmentStorage(context), new MobileKeyDataFactory(), new Scheduler());

        viewModel.createDisposables();
        viewModel.refreshKeys();
        // Waits up to 500 rounds of 10 ms, about 5 s, idling the main looper each round until
        // getLiveKeysState holds a value.
        for (int i = 0; i < 500 && viewModel.getLiveKeysState().getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Boolean.TRUE, viewModel.getLiveKeysState().getValue());
        // Room 101 on the stored R1 booking shows that the key was written back into
        // ReservationStorage, not only reported through the live state.
        assertEquals("101", reservations.findReservation("R1").getKey().getRoomNumber());
    }

    @Test
    public void theStartTransactionCompletesAndFailsWithoutTheIssuingServer() throws Exception {
        MobileKeyCallback handler = new MobileKeyCallback();
        MobileKeyCallbackInjector.injectMobileKeySetupApi(handler, api);
        // The start transaction succeeds even before any endpoint is set up. After setup it
        // succeeds while the issuing server runs and fails once that server is stopped.
        assertEquals("success", await(handler::startTransaction));

        assertEquals("success", await(callback -> api.setupEndpoint(invitationCode(), callback)));
        assertEquals("success", await(handler::startTransaction));
        issuingServer.stop();
        assertEquals("failure", await(handler::startTransaction));
        issuingServer.start(0);
    }

    /** Registers the guest and creates an app instance on the guest API stub, as the app does. */
    private String invitationCode() throws Exception {
        // Posts the registration, reads guestId and token from the JSON reply, and then POSTs to
        // the app-instance path with an empty suffix to create the instance. The invitation code
        // is read straight from the stub's store.
        String registration;
        try (Response response = client.newCall(new Request.Builder().url(guestApiUrl + "guest/guest")
                .post(RequestBody.create(JSON, "{\"reference\": \"" + GUEST + "\", \"appInstanceId\": \"app-1\"}"))
                .build()).execute()) {
            registration = response.body().string();
        }
        guestId = JsonParser.parseString(registration).getAsJsonObject().get("guestId").getAsString();
        token = JsonParser.parseString(registration).getAsJsonObject().get("token").getAsString();
        guestApiCall("POST", "", "{}");
        return guestApi.appInstance(GUEST, "app-1").get("invitationCode").getAsString();
    }

    /** Checks the reservation in and requests its key on the guest API stub, as the app does. */
    private void checkIn(String reservationId) throws Exception {
        guestApiCall("PUT", "/reservation/" + reservationId, "{\"details\": \"18:00\"}");
        guestApiCall("PATCH", "/reservation/" + reservationId, "{}");
    }

    private void guestApiCall(String method, String path, String body) throws Exception {
        // Every path is under the guest's app-1 instance and carries the Token header. The
        // response is closed without its status or body being read.
        client.newCall(new Request.Builder().url(guestApiUrl + "guest/guest/" + guestId + "/app-instance/app-1" + path)
                .header("Authorization", "Token " + token)
                .method(method, RequestBody.create(JSON, body)).build()).execute().close();
    }

    /**
     * Lets await take lambdas and method references such as handler::startTransaction, which may
     * throw checked exceptions.
     */
    private interface Call {
        void start(ApiCallback<Void> callback) throws Exception;
    }

    /** Runs the call and waits, with the main thread running, for "success" or "failure". */
    private static String await(Call call) throws Exception {
        // A one-slot array, so that the anonymous callback can write the outcome the waiting loop
        // reads.
        final String[] outcome = new String[1];
        call.start(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                outcome[0] = "success";
            }

            @Override
            public void onFailure(HMAException error) {
                outcome[0] = "failure";
            }
        });
        // Up to 500 rounds of 10 ms, about 5 s. If neither callback has run by then, this returns
        // null, which fails the assertEquals at the call site.
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome[0];
    }
}
