/*
 * Hands FCM RemoteMessages straight to GcmHandlerService.onMessageReceived and checks what the
 * service stores and which notification it posts, with the guest API stub running behind it. The
 * stub starts once per class with a confirmed guest and reservation R1 in KEY_ISSUED. setUp
 * registers app instance instance-1 through PushSession before building a fresh service, so every
 * test runs against the same instance id. push builds a message from a type and a JSON content
 * field; the tests cover a reservation update, a push meant for another instance, and a new
 * message linked to a booking.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ReservationBundles;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ReservationDetailActivity;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.MessageActivity;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.network.ServerAddressInterceptor;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ReservationSyncer;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.guestapi.GuestApiStub;

/**
 * Pushes handed to the service as the platform would, with the app in the background and the
 * guest API stub behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmHandlerServiceTest {

    private static GuestApiStub server;

    private Application app;
    private GcmHandlerService service;
    private NotificationManager notifications;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GuestApiStub();
        System.setProperty(ServerAddressInterceptor.SETTING, server.start(0));
        server.seed("{\"guests\": [{\"reference\": \"" + PushSession.REFERENCE + "\", \"confirmed\": true, \"reservations\": ["
                + "{\"reservationId\": \"R1\", \"checkInDate\": \"2026-01-10T14:00:00.000Z\", \"checkOutDate\": \"2099-01-01T10:00:00.000Z\","
                + " \"state\": \"KEY_ISSUED\", \"checkedIn\": true, \"hotel\": {\"id\": \"H1\", \"name\": \"North Hall\"}}]}]}");
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerAddressInterceptor.SETTING);
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PushSession.register(app, "instance-1");
        service = Robolectric.buildService(GcmHandlerService.class).create().get();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void reservationUpdateSyncsAndNotifiesWithTheHotelAndTheBookingScreen() {
        // The service must sync R1 from the stub into its reservation store and post a
        // notification tagged with the reservation id.
        service.onMessageReceived(push("RESERVATION_UPDATED", "{\"reservationId\": \"R1\", \"appInstanceId\": \"instance-1\", \"hotelName\": \"North Hall\"}"));

        assertNotNull(service.reservationStore.findReservation("R1"));
        // The lookup is by tag and id. The short text is the generic update string, the expanded
        // text names the hotel from the push, and tapping the notification opens
        // ReservationDetailActivity with R1 read back through ReservationBundles.
        Notification notification = shadowOf(notifications).getNotification("R1", 1243);
        assertEquals(app.getString(R.string.gcm_updated_reservation_generic), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Your reservation at North Hall has been updated.", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent target = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ReservationDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("R1", ReservationBundles.getReservationId(target, null));
    }

    @Test
    public void pushForAnotherAppInstanceIsDropped() {
        // instance-2 does not match the registered instance-1, so the push must leave the store
        // empty and post no notification.
        service.onMessageReceived(push("RESERVATION_UPDATED", "{\"reservationId\": \"R1\", \"appInstanceId\": \"instance-2\", \"hotelName\": \"North Hall\"}"));

        assertNull(service.reservationStore.findReservation("R1"));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void messagePushLinksTheConversationToItsBookingAndNotifies() throws Exception {
        // R1 is synced first so that it is already in the store when the message push arrives and
        // can be linked to conversation C1.
        new ReservationSyncer(app, HmaApplication.from(app)).syncReservationsNow();

        service.onMessageReceived(push("MESSAGE_ADDED", "{\"reservationId\": \"R1\", \"conversationId\": \"C1\", \"hotelId\": \"H1\", \"appInstanceId\": \"instance-1\"}"));

        assertEquals("C1", service.reservationStore.findReservation("R1").getConversationId());
        // This notification is tagged with the hotel id H1 rather than the reservation id.
        Notification notification = shadowOf(notifications).getNotification("H1", 1245);
        assertEquals(app.getString(R.string.gcm_message_added), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent holds a stack of intents; the last one, the activity on top, must be
        // MessageActivity.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MessageActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
    }

    private static RemoteMessage push(String type, String content) {
        // The sender is the same for every test; only the type and content data entries change.
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("type", type).addData("content", content).build();
    }
}
