package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.AwaitingConfirmationActivity;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ReservationListActivity;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.network.ServerAddressInterceptor;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AccountStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ConfirmAuthenticationService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.RegisterService;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.Supplier;

import stubs.guestapi.GuestApiStub;

/**
 * Registration and e-mail confirmation against the stub guest API.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest {

    private static GuestApiStub server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GuestApiStub();
        // Port 0 lets the system pick a free port; start returns the base address that the app
        // then uses.
        System.setProperty(ServerAddressInterceptor.SETTING, server.start(0));
        server.seed("{\"guests\": [{\"reference\": \"refused@example.com\", \"restricted\": true}]}");
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerAddressInterceptor.SETTING);
        server.stop();
    }

    @Test
    public void registeringReachesConfirmationAndConfirmingReachesTheReservationList() {
        RegisterActivity register = startRegister();
        register("guest@example.com", register);

        Intent next = await(() -> shadowOf(register).getNextStartedActivity());
        assertEquals(AwaitingConfirmationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AccountStatus.RegistrationState.AWAITING_CONFIRMATION, new AccountStatus(register).getRegistrationState());

        // bindToService runs after create and before start, so the binding is in place when the
        // remaining lifecycle steps run.
        ActivityController<AwaitingConfirmationActivity> controller =
                Robolectric.buildActivity(AwaitingConfirmationActivity.class, next).create();
        bindToService(ConfirmAuthenticationService.class);
        AwaitingConfirmationActivity awaiting = controller.start().postCreate(null).resume().visible().get();
        TextView instruction = awaiting.findViewById(R.id.instruction);
        assertTrue(instruction.getText().toString().contains("guest@example.com"));

        // Not confirmed yet: the server refuses, and the retry dialog offers to ask again.
        DialogFragment retry = await(() -> dialog(awaiting, "tag_retry_error_dialog"));
        server.confirm("guest@example.com");
        // The guest is confirmed by now, so asking again succeeds and leads to the reservation
        // list.
        retry.requireView().findViewById(R.id.retryBtn).performClick();

        Intent list = await(() -> shadowOf(awaiting).getNextStartedActivity());
        assertEquals(ReservationListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(AccountStatus.RegistrationState.REGISTERED, new AccountStatus(awaiting).getRegistrationState());
    }

    @Test
    public void refusedRegistrationShowsItsError() {
        RegisterActivity register = startRegister();
        register("refused@example.com", register);

        DialogFragment error = await(() -> dialog(register, "tag_error_dialog"));
        TextView message = error.requireView().findViewById(R.id.errorMessage);
        assertEquals(register.getString(R.string.error_text_guest_restricted), message.getText().toString());
        // A refused registration leaves the account UNREGISTERED.
        assertEquals(AccountStatus.RegistrationState.UNREGISTERED, new AccountStatus(register).getRegistrationState());
    }

    private static RegisterActivity startRegister() {
        // The binding is set up before the activity is built, so the activity's bindService finds
        // it.
        bindToService(RegisterService.class);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // the consent versions arrive from the server before registering is possible
        await(() -> register.findViewById(R.id.registerButton).isEnabled() ? true : null);
        return register;
    }

    private static void register(String reference, RegisterActivity register) {
        ((EditText) register.findViewById(R.id.emailInput)).setText(reference);
        register.findViewById(R.id.registerButton).performClick();
    }

    /**
     * Lets the activity's bindService reach a real instance of the service.
     */
    public static void bindToService(Class<? extends Service> serviceClass) {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service; its onBind binder is registered for this intent, so a
        // later bindService receives it.
        Service service = Robolectric.setupService(serviceClass);
        Intent intent = new Intent(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, serviceClass), service.onBind(intent));
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Gives null until a fragment with that tag has been added, which await treats as not
        // there yet.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Runs the main looper while the stub server answers, until the value is there.
     */
    private static <T> T await(Supplier<T> value) {
        // 250 rounds, each adding 50 ms of looper time (12.5 s in all) and 20 ms of real sleep
        // (about 5 s), before the timeout.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T result = value.get();
            if (result != null) {
                return result;
            }
            try {
                // The real sleep gives the stub server's own thread time to answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the polling goes on.
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out");
    }
}
