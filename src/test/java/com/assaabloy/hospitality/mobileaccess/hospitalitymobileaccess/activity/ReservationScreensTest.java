/*
 * Drives the reservation list, check-in, request-key and detail screens under Robolectric against
 * an in-process guest API stub and key issuing server, whose addresses reach the app through
 * system properties set once per class. Each test registers the guest over HTTP, seeds two
 * bookings and one staff assignment, stores the returned credentials in the session and binds the
 * sync service. Screens are chained by taking the next started-activity intent from the
 * application shadow and building that activity with it, and each controller is kept in a list so
 * tearDown can destroy it. Work happens off the main thread, so checks go through waitUntil, which
 * polls while idling the main looper and running requested services.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyState;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.network.ServerAddressInterceptor;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.register.RegisterFlowTest;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ReservationsSyncService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.UserRole;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.guestapi.GuestApiStub;
import stubs.keys.KeyIssuingServer;

/**
 * The reservation screens against the guest API stub holding one booking waiting for check-in, one
 * with its key issued and one staff assignment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HmaApplication.class)
public class ReservationScreensTest {

    /**
     * GUEST is both the reference used to register and the key for looking up seeded records in
     * the stub, so the registered session sees everything SEED puts under it.
     */
    private static final String GUEST = "eve@example.com";
    private static final String HOTEL = "{\"id\": \"H1\", \"name\": \"North Hall\", \"address\": \"1 Main St\","
            + " \"phoneNumber\": \"+100\", \"email\": \"desk@example.com\", \"website\": \"north.example\"}";
    /**
     * SEED gives R1 waiting for check-in at North Hall with a full hotel record (address, phone,
     * email, website, used by the detail test), R2 with its key issued at South Hall with only an
     * id and name, and assignment A1 at Staff House whose key is not allowed; all three are
     * expected among the current reservations.
     */
    private static final String SEED = "{\"guests\": [{\"reference\": \"" + GUEST + "\", \"confirmed\": true,"
            + " \"reservations\": ["
            + "  {\"reservationId\": \"R1\", \"checkInDate\": \"2026-01-10T14:00:00.000Z\", \"checkOutDate\": \"2099-01-01T10:00:00.000Z\","
            + "   \"state\": \"WAITING_FOR_CHECK_IN\", \"checkedIn\": false, \"hotel\": " + HOTEL + ","
            + "   \"accessPoint\": {\"id\": 11, \"name\": \"101\"}},"
            + "  {\"reservationId\": \"R2\", \"checkInDate\": \"2026-01-10T14:00:00.000Z\", \"checkOutDate\": \"2099-01-01T10:00:00.000Z\","
            + "   \"state\": \"KEY_ISSUED\", \"checkedIn\": true, \"hotel\": {\"id\": \"H2\", \"name\": \"South Hall\"},"
            + "   \"accessPoint\": {\"id\": 22, \"name\": \"202\"}}],"
            + " \"assignments\": [{\"assignmentId\": \"A1\", \"beginDate\": \"2026-01-10T08:00:00.000Z\","
            + "   \"endDate\": \"2099-01-01T16:00:00.000Z\", \"roomNumber\": \"7\", \"keyState\": \"NOT_ALLOWED\","
            + "   \"type\": {\"id\": \"H3\", \"name\": \"Staff House\"}}]}]}";

    // The app reads the server settings when it starts, before each test's setUp: one stub for all.
    private static final GuestApiStub guestApi = new GuestApiStub();
    /**
     * The issuing server is built with the guest API stub and started next to it; its address goes
     * into the hma.keys.server property.
     */
    private static final KeyIssuingServer issuingServer = new KeyIssuingServer(guestApi);
    /**
     * Base address returned by the guest stub; paths such as guest/guest are appended to it
     * directly.
     */
    private static String url;
    private Application app;
    /**
     * Controllers of every activity built through start(), in start order; tearDown walks them,
     * syncStorages removes its own at index 0, and the recreate test reads index 0.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void startStubs() throws Exception {
        // The base address is stored for the raw HTTP calls in setUp and published under
        // ServerAddressInterceptor.SETTING.
        url = guestApi.start(0);
        System.setProperty(ServerAddressInterceptor.SETTING, url);
        System.setProperty("hma.keys.server", issuingServer.start(0));
    }

    @AfterClass
    public static void stopStubs() {
        // Clearing both properties keeps these stub addresses from leaking into other test classes
        // before the servers stop.
        System.clearProperty(ServerAddressInterceptor.SETTING);
        System.clearProperty("hma.keys.server");
        issuingServer.stop();
        guestApi.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The stub is shared by all tests and the first test turns broken bodies on, so each test
        // resets it here.
        guestApi.setBrokenBodies(false);
        // Registration goes straight over HTTP before seeding; its JSON reply supplies the token
        // and guest id stored in the session below.
        JsonObject registered = post(url + "guest/guest", "{\"reference\": \"" + GUEST + "\", \"appInstanceId\": \"app-1\"}");
        guestApi.seed(SEED);
        SessionStorage session = new SessionStorage(app);
        // The session receives the token with the literal "Token " prefix in front of the value
        // the stub returned.
        session.setToken("Token " + registered.get("token").getAsString());
        session.setGuestId(registered.get("guestId").getAsString());
        session.setAppInstanceId("app-1");

        // The sync service is bound here, which is why waitUntil skips ReservationsSyncService
        // among the started services it runs.
        RegisterFlowTest.bindToService(ReservationsSyncService.class);
    }

    @After
    public void tearDown() {
        // Pausing, stopping and destroying each started screen ends its lifecycle so nothing from
        // one test keeps acting in the next.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        // Sticky events stay in the default EventBus across tests and would reach subscribers
        // registering later, so they are dropped here.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Covers the list loading all three items, a refresh picking up a changed hotel name, rows
     * opening the screen that fits their state, and a banner when the stub's bodies are broken.
     */
    @Test
    public void theListShowsAllThreePullsAgainOpensByStateAndShowsAStubError() throws Exception {
        ReservationListActivity list = start(ReservationListActivity.class, null);
        ViewGroup current = list.findViewById(R.id.currentReservations);
        // Loading is asynchronous, so the test waits for all three hotel names before counting the
        // rows.
        waitUntil(() -> texts(current).containsAll(List.of("North Hall", "South Hall", "Staff House")));
        assertEquals(3, current.getChildCount());

        // The stub hands back its stored record, so renaming the hotel here changes what the next
        // pull returns.
        guestApi.reservation(GUEST, "R2").getAsJsonObject("hotel").addProperty("name", "South Hall East");
        pullToRefresh(list);
        waitUntil(() -> texts(current).contains("South Hall East"));
        // The assignment sync that follows ends the pull; its end would hide a later banner.
        SwipeRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        waitUntil(() -> !refresh.isRefreshing());

        // Rows are found by hotel name because only their presence is asserted, not their order;
        // the waiting-for-check-in booking opens CheckInActivity.
        current.getChildAt(texts(current).indexOf("North Hall")).performClick();
        assertEquals(CheckInActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        current.getChildAt(texts(current).indexOf("Staff House")).performClick();
        assertEquals(RequestKeyActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // With broken bodies on, the next pull must end with a visible banner carrying some text.
        guestApi.setBrokenBodies(true);
        pullToRefresh(list);
        TextView banner = list.findViewById(R.id.messageBanner);
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        assertTrue(banner.getText().length() > 0);
    }

    /**
     * Checks in R1, confirms the stub marks it checked in, then follows the OK button to the
     * detail screen and its key text, map sheet, contact sheet and website.
     */
    @Test
    public void checkingInMovesTheBookingToItsDetailWithKeyMapContactAndWebsite() throws Exception {
        // syncStorages lets the list screen load all three items and closes it before the tested
        // screen is built.
        syncStorages();
        CheckInActivity checkIn = start(CheckInActivity.class, bookingIntent("R1", UserRole.GUEST));
        checkIn.findViewById(R.id.checkInBtn).performClick();
        // dialogText returns an empty string while no progress dialog exists, so the wait simply
        // keeps polling until the completion text appears.
        waitUntil(() -> dialogText(checkIn).equals(checkIn.getString(R.string.check_in_complete)));
        assertTrue(guestApi.reservation(GUEST, "R1").get("checkedIn").getAsBoolean());

        // Tapping OK in the progress dialog must both start the detail screen and finish the
        // check-in screen.
        dialogView(checkIn).findViewById(R.id.okBtn).performClick();
        Intent detailIntent = nextStartedActivity();
        assertEquals(ReservationDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertTrue(checkIn.isFinishing());

        ReservationDetailActivity detail = start(ReservationDetailActivity.class, detailIntent);
        TextView key = detail.findViewById(R.id.keyText);
        // After the pull, the key text must name room 101, the access point name seeded for R1.
        pullToRefresh(detail);
        waitUntil(() -> key.getText().toString().equals(detail.getString(R.string.key_room, "101")));

        // Both sheets are added as fragments, so the main looper is idled before they are looked
        // up by their tags.
        detail.findViewById(R.id.openMapBtn).performClick();
        detail.findViewById(R.id.openContactInfoBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("map_sheet"));
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("contact_sheet"));
        detail.findViewById(R.id.openWebsiteBtn).performClick();
        // The website intent carries the seeded website value with an http scheme in front of it.
        assertEquals("http://north.example", nextStartedActivity().getDataString());
    }

    /**
     * Taps check in and recreates the screen right away; the new instance must still reach the
     * completion text and the stub must record the check-in.
     */
    @Test
    public void aCheckInGoesOnWhenItsScreenIsRecreated() throws Exception {
        syncStorages();
        start(CheckInActivity.class, bookingIntent("R1", UserRole.GUEST)).findViewById(R.id.checkInBtn).performClick();
        // Index 0 is the check-in screen, because syncStorages already removed the list screen's
        // controller.
        CheckInActivity checkIn = (CheckInActivity) started.get(0).recreate().get();
        waitUntil(() -> dialogText(checkIn).equals(checkIn.getString(R.string.check_in_complete)));
        assertTrue(guestApi.reservation(GUEST, "R1").get("checkedIn").getAsBoolean());
    }

    /**
     * Requests a key for assignment A1, then refreshes the list until the assignment opens the
     * detail screen with room 7 as its key.
     */
    @Test
    public void aRequestedAssignmentKeyOpensTheAssignmentsDetailWithItsKeyAfterARefresh() throws Exception {
        syncStorages();
        RequestKeyActivity requestKey = start(RequestKeyActivity.class, bookingIntent("A1", UserRole.STAFF));
        // The screen's staffReservation field is set to KEY_NOT_ALLOWED directly before the
        // request button is tapped.
        requestKey.staffReservation.setState(KeyState.KEY_NOT_ALLOWED);
        requestKey.findViewById(R.id.requestKeyBtn).performClick();
        waitUntil(() -> dialogText(requestKey).equals(requestKey.getString(R.string.request_key_complete)));
        assertTrue(guestApi.assignment(GUEST, "A1").get("checkedIn").getAsBoolean());
        dialogView(requestKey).findViewById(R.id.okBtn).performClick();
        assertTrue(requestKey.isFinishing());

        // back on the list, a pull to refresh brings the key, which the server then reports issued
        ReservationListActivity list = start(ReservationListActivity.class, null);
        ViewGroup current = list.findViewById(R.id.currentReservations);
        pullToRefresh(list);
        // The first pull runs while the test waits for the stub's A1 record to report its key
        // state as ISSUED.
        waitUntil(() -> guestApi.assignment(GUEST, "A1").get("keyState").getAsString().equals("ISSUED"));
        // A second pull brings the issued state into the list screen's data.
        pullToRefresh(list);
        // Intents left from earlier steps are cleared so the loop below reads only intents started
        // by its own clicks.
        shadowOf(app).clearNextStartedActivities();
        Intent[] opened = new Intent[1];
        // The row is clicked again on each round until the click opens the detail screen, since
        // the list may still hold the older state; the one-item array holds the intent because a
        // lambda cannot assign a local.
        waitUntil(() -> {
            current.getChildAt(texts(current).indexOf("Staff House")).performClick();
            opened[0] = shadowOf(app).getNextStartedActivity();
            return opened[0].getComponent().getClassName().equals(ReservationDetailActivity.class.getName());
        });
        ReservationDetailActivity detail = start(ReservationDetailActivity.class, opened[0]);
        TextView key = detail.findViewById(R.id.keyText);
        // Room 7 comes from the assignment's roomNumber in SEED.
        assertEquals(detail.getString(R.string.key_room, "7"), key.getText().toString());
    }

    /**
     * Opens the list, waits for all three rows, then destroys that screen and drops its sticky
     * events so the next screen starts from the stored data alone.
     */
    private void syncStorages() throws Exception {
        ViewGroup current = start(ReservationListActivity.class, null).findViewById(R.id.currentReservations);
        waitUntil(() -> current.getChildCount() == 3);
        // The list controller is the first one started in the test, so index 0 removes exactly it
        // from the teardown list.
        started.remove(0).pause().stop().destroy();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * setup() takes the activity through create, start and resume; a null intent is allowed, and
     * the controller is recorded so tearDown can destroy it.
     */
    private <T extends FragmentActivity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * The intent only carries the extras from ReservationBundles.createArgs; start() hands it to
     * buildActivity together with the activity class to build.
     */
    private Intent bookingIntent(String id, UserRole role) {
        return new Intent(app, Object.class).putExtras(ReservationBundles.createArgs(id, role.toString()));
    }

    /**
     * Pops the next intent from the application shadow's queue and fails the test when none was
     * started.
     */
    private Intent nextStartedActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /**
     * Finds the progress dialog by its fragment tag; returns null while it is not shown.
     */
    private static View dialogView(FragmentActivity activity) {
        DialogFragment dialog = (DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("update_reservation_progress_dialog");
        return dialog != null ? dialog.getView() : null;
    }

    /**
     * Returns an empty string instead of null so wait conditions can call equals on the result.
     */
    private static String dialogText(FragmentActivity activity) {
        View view = dialogView(activity);
        return view != null ? ((TextView) view.findViewById(R.id.progressMessage)).getText().toString() : "";
    }

    /**
     * Reads the hotelName text of each row in child order, so indexOf on the result gives the row
     * to click.
     */
    private static List<String> texts(ViewGroup rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.hotelName)).getText().toString());
        }
        return names;
    }

    /**
     * Reads SwipeRefreshLayout's private listener by reflection and calls onRefresh directly,
     * running the screen's refresh handler without a swipe gesture.
     */
    static void pullToRefresh(FragmentActivity activity) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.refreshLayout))).onRefresh();
    }

    /**
     * Runs the main looper and the services the screens started until the condition holds.
     */
    private void waitUntil(BooleanSupplier condition) throws Exception {
        // The deadline is fifteen seconds; each round first fails the test if it has passed, then
        // does one pass of work.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the main looper delivers results that background work posted back to the
            // screens.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            // Robolectric only records started services, so each queued one is built and given one
            // start command here; the sync service is skipped because setUp already binds it.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                Class<?> service = Class.forName(started.getComponent().getClassName());
                if (service != ReservationsSyncService.class) {
                    Robolectric.buildService((Class<? extends Service>) service, started)
                            .create().startCommand(0, 1);
                }
            }
            // A short sleep gives background threads time to reach the stub before the condition
            // is checked again.
            Thread.sleep(10);
        }
    }

    /**
     * Posts the JSON body with OkHttp and parses the reply as a JSON object; try-with-resources
     * closes the response.
     */
    private static JsonObject post(String url, String json) throws Exception {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
