/*
 * Runs the app end to end under Robolectric against a GuestApiStub and a KeyIssuingServer, whose
 * addresses reach the app through system properties set once for the class. Each setUp reseeds the
 * shared stub and configures Bluetooth, permissions and a secure lock screen on the shadowed
 * device. It then binds the two services and registers, confirms and enrolls the guest through the
 * app's own MobileAccessService. Tests start StartActivity through startApp and follow it to the
 * reservation list. awaitTrue then waits on dialogs, views or the stub's records by alternating
 * real sleeps with runs of the main looper. Activities opened through launch are closed after each
 * test.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.ApiCallback;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.MobileAccessService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.BatteryStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.DoorAccessInfo;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.EnrollResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.RegisterResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events.ForceUpdateEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.network.ServerAddressInterceptor;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.register.RegisterFlowTest;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AccountStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.KeyStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.LegalConsentStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ForceUpdateService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ReservationsSyncService;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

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
import org.robolectric.shadows.ShadowDialog;

import stubs.guestapi.GuestApiStub;
import stubs.keys.KeyIssuingServer;
import stubs.lock.LockStandIn;

/**
 * The reservation screens as a confirmed guest reaches them from the app's start, against the guest
 * API stub and the key issuing stand-in: the consent prompt and its acceptance, the force-update
 * check after a sync, the battery status of an opened door uploaded at the next sync, the way to
 * the settings, and the error paths of each.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationSyncTest {

    /**
     * The guest reference listed in SEED, registered in setUp and used to query the stub's
     * records.
     */
    private static final String GUEST = "ada@example.com";
    /**
     * Seed for every test: a minimum app version, the server's consent versions, and one guest
     * with a single key-issued, checked-in reservation at hotel H1 on access point 12, named 101.
     */
    private static final String SEED = "{\"minimumAppVersion\": \"4.0\","
            + " \"consentVersion\": {\"eulaVersion\": \"3.2\", \"privacyPolicyVersion\": \"2.1\"},"
            + " \"guests\": [{\"reference\": \"" + GUEST + "\", \"reservations\": [{\"reservationId\": \"R1\","
            + "  \"checkInDate\": \"2026-01-10T14:00:00.000Z\", \"checkOutDate\": \"2099-01-01T10:00:00.000Z\","
            + "  \"state\": \"KEY_ISSUED\", \"checkedIn\": true, \"hotel\": {\"id\": \"H1\", \"name\": \"North Hall\"},"
            + "  \"accessPoint\": {\"id\": 12, \"name\": \"101\"}}]}]}";

    // The app reads the server settings when it starts, before each test's setUp: one stub for all.
    private static final GuestApiStub stub = new GuestApiStub();
    /**
     * Built on the same stub, so both servers share the class's lifetime.
     */
    private static final KeyIssuingServer issuingServer = new KeyIssuingServer(stub);

    /**
     * Controllers started through launch, closed in tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private Application app;
    private LegalConsentStorage consent;

    @BeforeClass
    public static void startStubs() throws Exception {
        // start returns the address that the app then reads from the property.
        System.setProperty(ServerAddressInterceptor.SETTING, stub.start(0));
        System.setProperty("hma.keys.server", issuingServer.start(0));
    }

    @AfterClass
    public static void stopStubs() {
        // Properties are cleared before the servers stop, and the key server stops before the stub
        // it was built on.
        System.clearProperty(ServerAddressInterceptor.SETTING);
        System.clearProperty("hma.keys.server");
        issuingServer.stop();
        stub.stop();
    }

    /**
     * A guest who registered, confirmed the e-mail and checked in on this phone (which set it up
     * for keys), on a phone with Bluetooth LE switched on and a screen lock.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        consent = new LegalConsentStorage(app);
        // The stub lives across tests, so broken responses switched on by an earlier test are
        // switched off before reseeding.
        stub.setBrokenBodies(false);
        stub.seed(SEED);
        // Bluetooth LE hardware, an enabled adapter, the scan and connect permissions and a secure
        // lock screen are all set on the shadows before any screen starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        RegisterFlowTest.bindToService(ForceUpdateService.class);
        RegisterFlowTest.bindToService(ReservationsSyncService.class);

        MobileAccessService service = HmaApplication.from(app).getMobileAccessService();
        // Registration goes through the app's own service and waits for its answer; a failure ends
        // the test from the callback.
        RegisterResponse guest = await(callback -> service.registerGuest("app-1", GUEST, "push-token", "device-1", callback));
        // The stub marks the e-mail confirmed before the session is filled in.
        stub.confirm(GUEST);
        SessionStorage session = new SessionStorage(app);
        // The stored token carries the "Token " prefix, and later calls such as enroll take it
        // from the session as stored.
        session.setToken("Token " + guest.getToken());
        session.setGuestId(guest.getGuestId());
        session.setAppInstanceId("app-1");
        session.setReference(GUEST);
        // With the REGISTERED state, StartActivity routes to the reservation list, as startApp
        // asserts.
        new AccountStatus(app).setRegistrationState(AccountStatus.RegistrationState.REGISTERED);
        // T is given explicitly because the result is discarded, and the lambda's untyped
        // parameter leaves nothing to infer it from.
        ApplicationSyncTest.<EnrollResponse>await(callback -> service.enroll(session.getToken(), guest.getGuestId(), "app-1", callback));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            // Each controller started by launch goes through pause, stop and destroy.
            controller.pause().stop().destroy();
        }
        // The default bus lives across tests, so sticky events posted during one test would
        // otherwise reach the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void theListAsksForTheUpdatedConsentAndAcceptingSendsAndStoresIt() throws Exception {
        ReservationListActivity list = startApp();

        // The seeded versions differ from those stored, so the list prompts; pressing the positive
        // button accepts them.
        DialogFragment prompt = awaitDialog(list, "tag_consent_update_dialog");
        ((AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting leads to the legal consent dialog.
        awaitDialog(list, "tag_legal_consent_dialog");

        // The stub recorded the versions the guest accepted, and local storage now holds the same
        // pair.
        JsonObject accepted = stub.acceptedConsent(GUEST);
        assertEquals("3.2", accepted.get("eulaVersion").getAsString());
        assertEquals("2.1", accepted.get("privacyPolicyVersion").getAsString());
        assertEquals("3.2", consent.getApplicationEulaConsentVersion());
        assertEquals("2.1", consent.getApplicationPrivacyPolicyVersion());
        // No progress dialog is left once the acceptance completes.
        assertNull(list.getSupportFragmentManager().findFragmentByTag("legal_consent_progress_dialog"));

        // Each started sync loads the versions again.
        stub.seed("{\"consentVersion\": {\"eulaVersion\": \"3.3\", \"privacyPolicyVersion\": \"2.1\"}}");
        ReservationScreensTest.pullToRefresh(list);
        // Waits until the new server EULA version is stored; it now differs from the accepted 3.2,
        // so the prompt returns.
        awaitTrue(() -> consent.getServerEulaConsentVersion().equals("3.3"));
        awaitDialog(list, "tag_consent_update_dialog");

        // A recreated list is handed the last acceptance again, which accepts nothing new.
        started.get(0).recreate();
        // The stored acceptance, 3.2, still trails the server's 3.3.
        assertTrue(consent.isConsentOutdated());
    }

    @Test
    public void aFailedConsentLoadIsDroppedAndARefusedAcceptanceShowsTheError() throws Exception {
        // Broken bodies make the start-up consent load fail.
        stub.setBrokenBodies(true);
        ReservationListActivity list = startApp();
        // The provider keyed on the list returns the same view model instance that the screen
        // uses.
        ApplicationSyncViewModel viewModel = new ViewModelProvider(list).get(ApplicationSyncViewModel.class);
        awaitTrue(() -> viewModel.getConsentVersion().getValue() != null);
        // The failure arrives as an error value; no prompt is shown and the stored server version
        // stays at 1.0.
        assertTrue(viewModel.getConsentVersion().getValue().isError());
        assertNull(list.getSupportFragmentManager().findFragmentByTag("tag_consent_update_dialog"));
        assertEquals("1.0", consent.getServerEulaConsentVersion());
        // A pull made while the start-up sync still runs is dropped; its error banner marks its end.
        awaitTrue(() -> list.findViewById(R.id.messageBanner).getVisibility() == View.VISIBLE);

        // The server no longer knows this app instance, so the update is refused. The sync says so
        // in its own dialog first, so that the refusal's dialog is the last one up.
        stub.setBrokenBodies(false);
        // An app instance id the stub has never seen.
        new SessionStorage(app).setAppInstanceId("app-unknown");
        ReservationScreensTest.pullToRefresh(list);
        // Both the prompt and the sync's error dialog must be up before the prompt is accepted.
        DialogFragment prompt = awaitDialog(list, "tag_consent_update_dialog");
        awaitDialog(list, "tag_error_dialog");
        ((AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits until the latest dialog shown is an AlertDialog other than the prompt's own.
        awaitTrue(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != prompt.getDialog());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // The refusal shows the generic unknown-error text.
        assertEquals(app.getString(R.string.error_text_unknown), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // Nothing was accepted, so consent stays outdated and no legal consent dialog follows.
        assertTrue(consent.isConsentOutdated());
        assertNull(list.getSupportFragmentManager().findFragmentByTag("tag_legal_consent_dialog"));
    }

    @Test
    public void aFailedCheckIsIgnoredAndAfterTheListsSyncAForcedUpdateShowsItsDialog() throws Exception {
        List<ForceUpdateEvent> heard = new ArrayList<>();
        // Heard adds each ForceUpdateEvent posted on the default bus to the list.
        Heard listener = new Heard(heard::add);
        EventBus.getDefault().register(listener);
        stub.setBrokenBodies(true);
        ReservationListActivity list = startApp();
        // The first answer is awaited and the listener removed before the checks, so later posts
        // are not recorded.
        awaitTrue(() -> !heard.isEmpty());
        EventBus.getDefault().unregister(listener);
        // With broken bodies the check fails, and no force-update dialog follows.
        assertTrue(heard.get(0).isError());
        assertNull(list.getSupportFragmentManager().findFragmentByTag("tag_force_update_dialog"));
        // The banner marks the end of the start-up sync before the next pull.
        awaitTrue(() -> list.findViewById(R.id.messageBanner).getVisibility() == View.VISIBLE);

        stub.setBrokenBodies(false);
        // With the minimum version raised to 5.1, the sync after the pull shows the force-update
        // dialog.
        stub.seed("{\"minimumAppVersion\": \"5.1\"}");
        ReservationScreensTest.pullToRefresh(list);
        awaitDialog(list, "tag_force_update_dialog");
    }

    @Test
    public void theBatteryStatusOfAnOpenedDoorIsUploadedAtTheNextSync() throws Exception {
        ReservationListActivity list = startApp();
        ViewGroup current = list.findViewById(R.id.currentReservations);
        // Waits for the seeded reservation to appear as the one current row, then opens it.
        awaitTrue(() -> current.getChildCount() == 1);
        current.getChildAt(0).performClick();
        Intent detailIntent = shadowOf(app).getNextStartedActivity();
        // Removed from started so that tearDown does not pause and stop it a second time.
        started.remove(0).pause().stop();
        ReservationDetailActivity detail = launch(ReservationDetailActivity.class, detailIntent);
        // The keys come with the screen's sync; the phone then scans for the locks.
        ReservationScreensTest.pullToRefresh(detail);
        LockStandIn lock = new LockStandIn("00:11:22:33:44:55", 0, OpeningType.PROXIMITY);
        // format 1, access granted, guest key, counter 7, battery warning, event door opened
        lock.answerWith(new byte[] {1, 1, 1, 0, 0, 0, 7, 1, 0, 0, 1});
        // Advertises with an RSSI of -40 on every round until access info for H1 is stored.
        awaitTrue(() -> {
            lock.advertise(app, -40);
            return new KeyStorage(app).getAccessInfo().containsKey("H1");
        });
        assertEquals(BatteryStatus.WARNING, new KeyStorage(app).getAccessInfo().get("H1").get(0).getBatteryStatus());

        ReservationScreensTest.pullToRefresh(detail);
        // The next sync uploads the H1 entries and clears them locally; the test waits for both
        // together.
        awaitTrue(() -> stub.accessPoints("H1") != null && !new KeyStorage(app).getAccessInfo().containsKey("H1"));
        JsonObject door = stub.accessPoints("H1").get(0).getAsJsonObject();
        // The upload carries the seeded access point's id and name along with its battery status.
        assertEquals(12, door.get("accessPointId").getAsInt());
        assertEquals("101", door.get("name").getAsString());
        assertEquals("WARNING", door.get("batteryStatus").getAsString());
    }

    @Test
    public void batteryInfoIsUploadedPerHotelAndClearedByTheServersAnswer() throws Exception {
        // Uploads for H12, H13 and H14 are answered with these statuses; H11 and H15 get no
        // refusal.
        stub.refuseAccessPoints("H12", 422);
        stub.refuseAccessPoints("H13", 403);
        stub.refuseAccessPoints("H14", 500);
        KeyStorage keyStore = new KeyStorage(app);
        // Five hotels with pending entries; H11 has two doors.
        keyStore.addAccessInfo("H11", new DoorAccessInfo(BatteryStatus.WARNING, 11, "101", "card-1"));
        keyStore.addAccessInfo("H11", new DoorAccessInfo(BatteryStatus.GOOD, 12, "102", "card-2"));
        keyStore.addAccessInfo("H12", new DoorAccessInfo(BatteryStatus.CRITICAL, 21, "201", "card-3"));
        keyStore.addAccessInfo("H13", new DoorAccessInfo(BatteryStatus.GOOD, 31, "301", "card-4"));
        keyStore.addAccessInfo("H14", new DoorAccessInfo(BatteryStatus.GOOD, 41, "401", "card-5"));
        keyStore.addAccessInfo("H15", new DoorAccessInfo(BatteryStatus.CRITICAL, 51, "501", "card-6"));

        // The start-up sync uploads the entries of each hotel.
        startApp();
        // 422 and 403 drop the hotel's info; any other error keeps it for the next upload.
        awaitTrue(() -> keyStore.getAccessInfo().keySet().equals(Collections.singleton("H14")));

        JsonArray h11 = stub.accessPoints("H11");
        // H11's two doors go up in one upload, in the order they were added.
        assertEquals(2, h11.size());
        assertEquals(11, h11.get(0).getAsJsonObject().get("accessPointId").getAsInt());
        assertEquals("WARNING", h11.get(0).getAsJsonObject().get("batteryStatus").getAsString());
        assertEquals(12, h11.get(1).getAsJsonObject().get("accessPointId").getAsInt());
        // Each hotel gets only its own doors.
        assertEquals(1, stub.accessPoints("H15").size());
        // H15's upload holds only its own door, 51.
        assertEquals(51, stub.accessPoints("H15").get(0).getAsJsonObject().get("accessPointId").getAsInt());
    }

    @Test
    public void theListsMenuOpensTheSettings() {
        ReservationListActivity list = startApp();
        // The settings item is found by its text anywhere under the window's decor view, then
        // clicked.
        View item = findText(list.getWindow().getDecorView(), list.getString(R.string.settings));
        item.performClick();
        // The click starts SettingsActivity.
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Hears the force-update answers that the screen hears. */
    public static class Heard {
        private final Consumer<ForceUpdateEvent> events;

        Heard(Consumer<ForceUpdateEvent> events) {
            this.events = events;
        }

        /**
         * This kind of EventBus finds handler methods by the public name onEvent and the event
         * type of their parameter, so the class and method must be public.
         */
        public void onEvent(ForceUpdateEvent event) {
            events.accept(event);
        }
    }

    /**
     * Starts the app and opens the screen it routes the confirmed guest to.
     */
    private ReservationListActivity startApp() {
        // setup runs the activity through create, start and resume before the route is awaited.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = StartFlowTest.awaitNextStartedActivity(start);
        // Fails unless the confirmed guest lands on the reservation list.
        assertEquals(ReservationListActivity.class.getName(), next.getComponent().getClassName());
        return launch(ReservationListActivity.class, next);
    }

    private <T extends FragmentActivity> T launch(Class<T> activity, Intent intent) {
        // Every controller is recorded so that tearDown can close it.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null when none does.
     */
    private static View findText(View view, String text) {
        // contentEquals compares against the CharSequence as is, so styled text still matches by
        // its characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static DialogFragment awaitDialog(FragmentActivity activity, String tag) throws InterruptedException {
        awaitTrue(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag serves as the assertion message when the dialog is found but not showing.
        assertTrue(tag, dialog.getDialog().isShowing());
        return dialog;
    }

    /**
     * Starts an app call, handing it the callback that receives the answer.
     */
    private interface Call<T> {
        void start(ApiCallback<T> callback);
    }

    /** Runs the app's call and waits, with the main thread running, for its answer. */
    private static <T> T await(Call<T> call) {
        List<Object> outcome = new ArrayList<>();
        call.start(new ApiCallback<T>() {
            @Override
            public void onSuccess(T result) {
                // Results are collected here; the first one recorded is returned.
                outcome.add(result);
            }

            @Override
            public void onFailure(HMAException error) {
                // A failed call becomes an assertion error thrown from the callback.
                throw new AssertionError(error);
            }
        });
        try {
            awaitTrue(() -> !outcome.isEmpty());
        } catch (InterruptedException e) {
            // An interrupted wait also fails the test.
            throw new AssertionError(e);
        }
        // The list holds Object, so the result is cast back to T unchecked.
        @SuppressWarnings("unchecked")
        T result = (T) outcome.get(0);
        return result;
    }

    /** Runs the main looper (and its clock) while the stubs answer on other threads. */
    private static void awaitTrue(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds. Each round sleeps 10 ms so other threads can answer, then runs the
        // main looper 10 ms forward, for about ten seconds of real time and of looper time in all.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Checks once more, so a condition still false after the last round fails the test.
        assertTrue(done.getAsBoolean());
    }
}
