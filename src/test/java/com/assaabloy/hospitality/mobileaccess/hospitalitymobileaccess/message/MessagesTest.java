package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.GuestApiStubs;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.RestApi;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.RegisterResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm.FcmRepository;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db.LastSeenRepository;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db.MessageDatabase;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db.MessageEntity;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db.MessageRepository;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.remote.MessageRemoteSource;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.network.NetworkModule;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.network.ServerAddressInterceptor;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import stubs.guestapi.GuestApiStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stub's guest has booking R2 with the front-desk conversation C1 (two messages), and C2 (none yet).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private static final String SEED = "{\"guests\": [{\"reference\": \"" + GuestApiStubs.REFERENCE + "\", \"reservations\": [{\"reservationId\": \"R2\", \"state\": \"WAITING_FOR_CHECK_IN\","
            + " \"checkInDate\": \"2026-01-10T14:00:00.000Z\", \"checkOutDate\": \"2099-01-01T10:00:00.000Z\","
            + " \"hotel\": {\"id\": \"H1\", \"name\": \"North Hall\"}, \"details\": {\"key\": \"C1\"}}], \"conversations\": {"
            + "\"C1\": [{\"index\": 0, \"type\": \"operator\", \"text\": \"Welcome to North Hall\"},"
            + " {\"index\": 1, \"type\": \"guest\", \"text\": \"Thanks!\"}], \"C2\": []}}]}";

    private final Context context = RuntimeEnvironment.getApplication();
    private GuestApiStub stub;
    private String url;
    private MessageDatabase database;
    private RestApi api;
    private RegisterResponse guest;

    @Before
    public void startStub() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        kotlin.Pair<GuestApiStub, String> started = GuestApiStubs.INSTANCE.start();
        stub = started.getFirst();
        url = started.getSecond();
        stub.seed(SEED);
        api = GuestApiStubs.INSTANCE.restApi(url);
        try {
            guest = api.registerGuest("app-1", GuestApiStubs.REFERENCE, "push-token", "device-1");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        SessionStorage session = new SessionStorage(context);
        session.setToken("Token " + guest.getToken());
        session.setGuestId(guest.getGuestId());
        database = new MessageDatabase(context);
    }

    @After
    public void stop() {
        stub.stop();
        RxJavaPlugins.reset();
        System.clearProperty(ServerAddressInterceptor.SETTING);
    }

    private FcmRepository fcmRepository() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ServerAddressInterceptor(HttpUrl.parse(url))).build();
        NetworkModule module = new NetworkModule();
        MessageRemoteSource remote = module.provideRetrofit(client, module.provideGson()).create(MessageRemoteSource.class);
        return new FcmRepository(new MessageRepository(database), new LastSeenRepository(database), remote, new SessionStorage(context));
    }

    @Test
    public void fetchMessagesStoresTheConversation() {
        fcmRepository().fetchMessages("C1");

        List<String> texts = new ArrayList<>();
        for (MessageEntity message : new MessageRepository(database).getMessages("C1")) {
            texts.add(message.getType() + ": " + message.getText());
        }
        assertEquals(List.of("operator: Welcome to North Hall", "guest: Thanks!"), texts);
    }

    @Test
    public void prepopulateLastSeenWritesMinusOneWhenNoneIsStored() {
        fcmRepository().prepopulateLastSeen("C2");
        assertEquals(Long.valueOf(-1), new LastSeenRepository(database).getLastSeenIndex("operator", "C2").blockingGet());
    }
}
