package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.BatteryStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.DoorAccessInfo;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.GuestApiStubs;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.RegisterResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events.ForceUpdateEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AccountStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.KeyStore2;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.LegalConsentStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ForceUpdateService;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowLog;

import stubs.guestapi.GuestApiStub;

/**
 * Issue 7 on the settings screen (an ApplicationSyncActivity) against the stub guest API: consent
 * prompt and acceptance, force update, lock battery upload, and their error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationSyncTest {

    private static GuestApiStub stub;
    private static String url;

    private final List<ActivityController<SettingsActivity>> started = new ArrayList<>();
    private Application app;
    private LegalConsentStorage consent;

    @BeforeClass
    public static void startServer() {
        kotlin.Pair<GuestApiStub, String> pair = GuestApiStubs.INSTANCE.start();
        stub = pair.getFirst();
        url = pair.getSecond();
        System.setProperty("hma.server", url);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("hma.server");
        stub.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        consent = new LegalConsentStorage(app);
        // The settings screen shows the e-mail that registering keeps.
        new SessionStorage(app).setReference(GuestApiStubs.REFERENCE);
        stub.setPollRounds(0, 10);
        stub.setBrokenBodies(false);
        stub.seed("{\"minimumAppVersion\": \"4.0\"}");
        EventBus.getDefault().removeAllStickyEvents();
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        // What Android does on bindService: hand over the running service's binder.
        ForceUpdateService service = Robolectric.buildService(ForceUpdateService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ForceUpdateService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        for (ActivityController<SettingsActivity> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void outdatedConsentIsAskedAndAcceptanceIsSentPolledAndStored() throws Exception {
        stub.setPollRounds(2, 10);
        registeredSession("app-consent");
        consent.setLegalConsentAppLaunched(true);
        SettingsActivity activity = start();

        // The stub's versions (2.0 / 1.1) are newer than the accepted defaults (1.0).
        DialogFragment prompt = await(activity, "tag_consent_update_dialog");
        assertEquals("2.0", consent.getServerEulaConsentVersion());
        assertEquals("1.1", consent.getServerPrivacyPolicyVersion());
        assertFalse(consent.isLegalConsentAppLaunched());

        ((AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(activity, "tag_legal_consent_dialog");

        JsonObject accepted = stub.acceptedConsent(GuestApiStubs.REFERENCE);
        assertEquals("2.0", accepted.get("eulaVersion").getAsString());
        assertEquals("1.1", accepted.get("privacyPolicyVersion").getAsString());
        assertEquals("2.0", consent.getApplicationEulaConsentVersion());
        assertEquals("1.1", consent.getApplicationPrivacyPolicyVersion());
        assertFalse(consent.isConsentOutdated());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("legal_consent_progress_dialog"));
    }

    @Test
    public void failedConsentLoadIsDroppedAndFailedAcceptanceShowsTheError() throws Exception {
        registeredSession("app-errors");
        stub.setBrokenBodies(true);
        consent.setLegalConsentAppLaunched(true);
        SettingsActivity first = start();
        ApplicationSyncViewModel viewModel = new ViewModelProvider(first).get(ApplicationSyncViewModel.class);
        awaitTrue(() -> viewModel.getLockInfo().getValue() != null);
        assertTrue(viewModel.getLockInfo().getValue().isError());
        assertNull(first.getSupportFragmentManager().findFragmentByTag("tag_consent_update_dialog"));
        assertEquals("1.0", consent.getServerEulaConsentVersion());

        // Versions known from an earlier load: the screen asks at once; the server no longer knows
        // this app instance, so the update is refused.
        stub.setBrokenBodies(false);
        consent.setServerEulaConsentVersion("2.0");
        new SessionStorage(app).setAppInstanceId("app-unknown");
        SettingsActivity second = start();
        DialogFragment prompt = await(second, "tag_consent_update_dialog");
        ((AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        awaitTrue(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != prompt.getDialog());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(app.getString(R.string.error_text_unknown), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertTrue(consent.isConsentOutdated());
        assertNull(second.getSupportFragmentManager().findFragmentByTag("tag_legal_consent_dialog"));
    }

    @Test
    public void forcedUpdateShowsItsDialogAndAFailedCheckIsIgnored() throws Exception {
        stub.seed("{\"minimumAppVersion\": \"5.0\"}");
        consent.setForceUpdateAppLaunched(true);
        SettingsActivity activity = start();
        await(activity, "tag_force_update_dialog");
        assertFalse(consent.isForceUpdateAppLaunched());

        Heard listener = new Heard();
        List<ForceUpdateEvent> heard = listener.events;
        EventBus.getDefault().register(listener);
        stub.setBrokenBodies(true);
        consent.setForceUpdateAppLaunched(true);
        SettingsActivity second = start();
        awaitTrue(() -> !heard.isEmpty());
        EventBus.getDefault().unregister(listener);
        assertTrue(heard.get(0).isError());
        assertNull(second.getSupportFragmentManager().findFragmentByTag("tag_force_update_dialog"));
    }

    @Test
    public void batteryInfoIsUploadedPerHotelAndClearedByTheServersAnswer() throws Exception {
        registeredSession("app-locks");
        stub.refuseAccessPoints("H2", 422);
        stub.refuseAccessPoints("H3", 403);
        stub.refuseAccessPoints("H4", 500);
        KeyStore2 keyStore = new KeyStore2(app);
        keyStore.addAccessInfo("H1", new DoorAccessInfo(BatteryStatus.WARNING, 11, "101", "card-1"));
        keyStore.addAccessInfo("H1", new DoorAccessInfo(BatteryStatus.GOOD, 12, "102", "card-2"));
        keyStore.addAccessInfo("H2", new DoorAccessInfo(BatteryStatus.CRITICAL, 21, "201", "card-3"));
        keyStore.addAccessInfo("H3", new DoorAccessInfo(BatteryStatus.GOOD, 31, "301", "card-4"));
        keyStore.addAccessInfo("H4", new DoorAccessInfo(BatteryStatus.GOOD, 41, "401", "card-5"));
        keyStore.addAccessInfo("H5", new DoorAccessInfo(BatteryStatus.CRITICAL, 51, "501", "card-6"));
        SettingsActivity activity = start();

        activity.onFinished();
        // Each refused upload is logged once; accepted ones clear their hotel after their poll.
        awaitTrue(() -> errorsLogged() == 3 && !keyStore.getAccessInfo().containsKey("H1") && !keyStore.getAccessInfo().containsKey("H5"));

        JsonArray h1 = stub.accessPoints("H1");
        assertEquals(2, h1.size());
        assertEquals(11, h1.get(0).getAsJsonObject().get("accessPointId").getAsInt());
        assertEquals("101", h1.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("WARNING", h1.get(0).getAsJsonObject().get("batteryStatus").getAsString());
        assertEquals(12, h1.get(1).getAsJsonObject().get("accessPointId").getAsInt());
        // Each hotel gets only its own doors.
        assertEquals(1, stub.accessPoints("H5").size());
        assertEquals(51, stub.accessPoints("H5").get(0).getAsJsonObject().get("accessPointId").getAsInt());
        // 422 and 403 drop the hotel's info; any other error keeps it for the next upload.
        assertEquals(Collections.singleton("H4"), keyStore.getAccessInfo().keySet());
    }

    /** Hears the force-update answers that the screen hears. */
    public static class Heard {
        final List<ForceUpdateEvent> events = new ArrayList<>();

        public void onEvent(ForceUpdateEvent event) {
            events.add(event);
        }
    }

    private static long errorsLogged() {
        return ShadowLog.getLogsForTag("Analytics").stream().filter(log -> log.msg.startsWith("error on")).count();
    }

    private void registeredSession(String appInstanceId) throws Exception {
        RegisterResponse guest = GuestApiStubs.INSTANCE.restApi(url)
                .registerGuest(appInstanceId, GuestApiStubs.REFERENCE, "push-token", "device-1");
        SessionStorage session = new SessionStorage(app);
        session.setToken("Token " + guest.getToken());
        session.setGuestId(guest.getGuestId());
        session.setAppInstanceId(appInstanceId);
        new AccountStatus(app).setRegistrationState(AccountStatus.RegistrationState.REGISTERED);
    }

    private SettingsActivity start() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    private static DialogFragment await(SettingsActivity activity, String tag) throws InterruptedException {
        awaitTrue(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(tag, dialog.getDialog().isShowing());
        return dialog;
    }

    /** Runs the main looper (and its clock) while the stub answers on other threads. */
    private static void awaitTrue(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }
}
