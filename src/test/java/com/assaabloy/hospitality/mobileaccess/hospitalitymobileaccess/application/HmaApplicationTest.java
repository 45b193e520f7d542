package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ApplicationSyncViewModel;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.ReservationFragment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.register.RegisterViewModel;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.settings.developer.DeveloperSettingsActivity;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.settings.developer.DeveloperSettingsViewModel;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ViewModelFactory;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.viewmodel.KeysViewModel;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.viewmodel.ReservationViewModel;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.reservation.ReservationWidget;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manifest's application starts with its component; the component fills inject targets and
 * makes the view models; the "hma.server" setting points the app's requests at another server.
 */
@RunWith(RobolectricTestRunner.class)
public class HmaApplicationTest {

    private static HttpServer server;
    private static final List<String> requests = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Authorization"));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("hma.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("hma.server");
        server.stop(0);
    }

    private HmaApplicationComponent component() {
        HmaApplication application = HmaApplication.from(RuntimeEnvironment.getApplication());
        assertNotNull(application.getMobileAccessService());
        return (HmaApplicationComponent) application.getAppComponent();
    }

    @Test
    public void componentFillsInjectTargets() {
        HmaApplicationComponent component = component();

        ReservationFragment fragment = new ReservationFragment();
        component.inject(fragment);
        assertSame(component.getReservationStorage(), fragment.reservationStorage);
        assertSame(component.getAssignmentStorage(), fragment.assignmentStorage);

        DeveloperSettingsActivity activity = new DeveloperSettingsActivity();
        component.inject(activity);
        assertSame(component.getViewModelFactory(), activity.viewModelFactory);

        // The widget asks the application's component for its members itself.
        assertSame(component.getPicasso(), new ReservationWidget(RuntimeEnvironment.getApplication()).picasso);
    }

    @Test
    public void viewModelFactoryMakesEachViewModel() {
        ViewModelFactory factory = component().getViewModelFactory();

        assertTrue(factory.create(ApplicationSyncViewModel.class) instanceof ApplicationSyncViewModel);
        assertTrue(factory.create(KeysViewModel.class) instanceof KeysViewModel);
        assertTrue(factory.create(RegisterViewModel.class) instanceof RegisterViewModel);
        assertTrue(factory.create(DeveloperSettingsViewModel.class) instanceof DeveloperSettingsViewModel);
        assertTrue(factory.create(ReservationViewModel.class) instanceof ReservationViewModel);
    }

    @Test
    public void serverSettingRedirectsImagesWithTheSessionToken() throws Exception {
        HmaApplicationComponent component = component();
        component.getSessionStorage().setToken("Token abc");

        try (Response response = component.getOkHttpClient()
                .newCall(new Request.Builder().url("https://api.example/guest/hotel.png").build()).execute()) {
            assertEquals(204, response.code());
        }

        assertTrue(requests.contains("/guest/hotel.png Token abc"));
        // The code's own address stays the default.
        assertEquals("https://api.keys-service.example/", component.getRetrofit().baseUrl().toString());
    }
}
