/*
 * Checks guest messaging against one stub guest API that is started for the whole class. The
 * stub's address goes into the server setting property. The message screen of a booking must list
 * the stub's conversation and post a typed message to it. The FCM repository must copy fetched
 * messages into the message database, and last-seen prepopulation must write -1. Before each test,
 * setUp seeds the stub, registers a guest through RestApi and saves its token and id in
 * SessionStorage. It also makes RxJava's io work run on the calling thread, so repository calls
 * finish before the assertions.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ReservationBundles;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.GuestApiStubs;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.RestApi;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.RegisterResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplicationComponent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db.MessageEntity;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.network.ServerAddressInterceptor;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.UserRole;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stubs.guestapi.GuestApiStub;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stub's guest has booking R2 with the front-desk conversation C1 (two messages), and C2 (none yet).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * The booking's details key names C1, the conversation the message screen opens for R2; C2 is
     * present but empty, for the last-seen test.
     */
    private static final String SEED = "{\"guests\": [{\"reference\": \"" + GuestApiStubs.REFERENCE + "\", \"reservations\": [{\"reservationId\": \"R2\", \"state\": \"WAITING_FOR_CHECK_IN\","
            + " \"checkInDate\": \"2026-01-10T14:00:00.000Z\", \"checkOutDate\": \"2099-01-01T10:00:00.000Z\","
            + " \"hotel\": {\"id\": \"H1\", \"name\": \"North Hall\"}, \"details\": {\"key\": \"C1\"}}], \"conversations\": {"
            + "\"C1\": [{\"index\": 0, \"type\": \"operator\", \"text\": \"Welcome to North Hall\"},"
            + " {\"index\": 1, \"type\": \"guest\", \"text\": \"Thanks!\"}], \"C2\": []}}]}";

    // The app reads the server setting when it starts, before each test's setUp: one stub for all,
    // seeded again for each test.
    private static GuestApiStub stub;
    private static String url;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The application's component gives the same repositories and message database that the
     * activity uses, so the tests read what the app wrote.
     */
    private final HmaApplicationComponent component =
            (HmaApplicationComponent) HmaApplication.from(RuntimeEnvironment.getApplication()).getAppComponent();
    private RestApi api;
    private RegisterResponse guest;

    @BeforeClass
    public static void startStub() {
        // start returns the running stub together with its base address, as a Kotlin Pair.
        kotlin.Pair<GuestApiStub, String> started = GuestApiStubs.INSTANCE.start();
        stub = started.getFirst();
        url = started.getSecond();
        System.setProperty(ServerAddressInterceptor.SETTING, url);
    }

    @AfterClass
    public static void stopStub() {
        System.clearProperty(ServerAddressInterceptor.SETTING);
        stub.stop();
    }

    @Before
    public void setUp() {
        // The trampoline scheduler runs io-scheduled work right away on the caller's thread;
        // tearDown resets the plugins so later tests get the normal schedulers.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Seeding here resets C1, because the sending test adds a third message to it.
        stub.seed(SEED);
        api = GuestApiStubs.INSTANCE.restApi(url);
        try {
            // Any failure to register fails the test as an AssertionError, so setUp needs no
            // throws clause.
            guest = api.registerGuest("app-1", GuestApiStubs.REFERENCE, "push-token", "device-1");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        SessionStorage session = new SessionStorage(context);
        session.setToken("Token " + guest.getToken());
        session.setGuestId(guest.getGuestId());
    }

    @After
    public void tearDown() {
        // Closes the database that the component opened during the test, before the next test
        // starts.
        component.getMessageDatabase().close();
        RxJavaPlugins.reset();
    }

    /**
     * Collects the adapter's rows in order; each row is cast to String, so the adapter must hold
     * strings.
     */
    private static List<String> items(ListAdapter adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((String) adapter.getItem(i));
        }
        return items;
    }

    /** The service request of booking R2 opens its conversation C1, as the detail screen does. */
    @Test
    public void messagesOfABookingShowTheStubsConversationAndASentMessage() throws Exception {
        stub.confirm(GuestApiStubs.REFERENCE);
        // The activity looks R2 up in local storage, so the fetched reservations are saved there
        // first.
        new ReservationStorage(context).setReservations(api.getReservations("Token " + guest.getToken(), guest.getGuestId(), "app-1"));
        Intent intent = new Intent(context, MessageActivity.class)
                .putExtras(ReservationBundles.createArgs("R2", UserRole.GUEST.toString()));

        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        // Runs the work that was posted to the main looper, so the list is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.messageList);
        // Operator messages are labelled "Front desk" and guest messages "You", in the stub's
        // index order.
        assertEquals(List.of("Front desk: Welcome to North Hall", "You: Thanks!"), items(list.getAdapter()));

        ((EditText) activity.findViewById(R.id.messageField)).setText("Can I check in early?");
        activity.findViewById(R.id.sendMessageBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Index 2 is the entry after the two seeded messages, so the send reached the stub's C1.
        assertEquals("Can I check in early?", stub.conversation(GuestApiStubs.REFERENCE, "C1").get(2).getAsJsonObject().get("text").getAsString());
        assertEquals("You: Can I check in early?", list.getAdapter().getItem(2));
        // After sending, the input field is cleared.
        assertEquals("", ((EditText) activity.findViewById(R.id.messageField)).getText().toString());
    }

    @Test
    public void fetchMessagesStoresTheConversation() {
        // With the trampoline scheduler, the fetch has stored its messages by the time this call
        // returns.
        component.getFcmRepository().fetchMessages("C1");

        List<String> texts = new ArrayList<>();
        for (MessageEntity message : component.getMessageRepository().getMessages("C1")) {
            texts.add(message.getType() + ": " + message.getText());
        }
        assertEquals(List.of("operator: Welcome to North Hall", "guest: Thanks!"), texts);
    }

    @Test
    public void prepopulateLastSeenWritesMinusOneWhenNoneIsStored() {
        component.getFcmRepository().prepopulateLastSeen("C2");
        // Last seen is keyed by message type and conversation; C2 had nothing stored, so -1 is
        // written.
        assertEquals(Long.valueOf(-1), component.getLastSeenRepository().getLastSeenIndex("operator", "C2").blockingGet());
    }
}
