/*
 * Receives Firebase push messages and drops those not meant for this registered app instance.
 * Depending on the notification type, it then refreshes reservations or assignments from the
 * server, links and announces conversations, and posts a system notification while the app is in
 * the background. onCreate builds the stores, syncers and intent factories. The repository and the
 * two storages are package-private and are assigned from outside this class before pushes are
 * handled. Each valid push is processed under one static lock, and PendingIntentFactory builds the
 * back stacks that notification taps open.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ReservationBundles;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ReservationDetailActivity;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ReservationListActivity;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.KeyStateIntentFactory;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.StateIntentFactory;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.Analytics;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.IssuingStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyState;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyedAssignment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.data.AssignmentList;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.data.ReservationList;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.event.ConversationUpdateEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.ConversationMessageEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.MessageActivity;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.MessageBundles;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AccountStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AssignmentStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.AssignmentSyncer;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ReservationSyncer;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.MessageFilter;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.NotificationChannelIds;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.UserRole;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Gcm Handler.
 */
public class GcmHandlerService extends FirebaseMessagingService {

    private static final String TAG = GcmHandlerService.class.getSimpleName();
    /**
     * Static, so every instance of the service in the process shares it. It serialises whole push
     * handling, including the blocking sync calls, so two pushes never update the stores at the
     * same time.
     */
    private static final Object LOCK = new Object();

    private NotificationManagerCompat notificationManager;
    private AccountStatus registrationStore;
    private SessionStorage sessionStorage;

    private StateIntentFactory stateIntentFactory;
    private KeyStateIntentFactory keyStateIntentFactory;
    /**
     * Has no fields, so one static instance serves every notification.
     */
    private static final PendingIntentFactory pendingIntentFactory = new PendingIntentFactory();

    private ReservationSyncer reservationSyncer;

    private AssignmentSyncer assignmentSyncer;

    private MessageFilter messageFilter;

    /**
     * Left package-private so outside code can assign it. Conversation pushes call it directly.
     */
    FcmRepository fcmRepository;

    /**
     * Dereferenced without a check by message pushes and by every reservation sync path.
     */
    ReservationStorage reservationStore;

    /**
     * Read after each assignment sync to find the assignment a notification should open.
     */
    AssignmentStorage assignmentStore;

    @Override
    public void onCreate() {
        super.onCreate();
        ((HmaApplication) getApplication()).getAppComponent().inject(this);

        notificationManager = NotificationManagerCompat.from(this);
        registrationStore = new AccountStatus(this);
        sessionStorage = new SessionStorage(this);
        stateIntentFactory = new StateIntentFactory(this);
        keyStateIntentFactory = new KeyStateIntentFactory(this);
        reservationSyncer = new ReservationSyncer(this, HmaApplication.from(getApplication()));
        assignmentSyncer = new AssignmentSyncer(this, HmaApplication.from(getApplication()));
        messageFilter = new MessageFilter();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "onMessageReceived, from: " + remoteMessage.getFrom());

        // Validation runs outside the lock. A push that is filtered, arrives while unregistered,
        // or is addressed to another app instance returns without touching any store.
        if (!isValidPush(remoteMessage)) {
            Log.d(TAG, "push not valid");
            return;
        }

        synchronized (LOCK) {
            // Type and content are both parsed from the raw data map. A missing type key gives
            // UNKNOWN, and malformed content JSON gives an empty map, so the later content.get
            // calls return null instead of throwing.
            NotificationType notificationType = getNotificationType(remoteMessage.getData());
            Map<String, String> content = getNotificationContent(remoteMessage.getData());

            isCredentialNotification(notificationType);

            // Check-in updates only refresh reservations; no notification is posted for them.
            if (notificationType == NotificationType.CHECK_IN_UPDATED) {
                syncReservations();
            } else if (notificationType == NotificationType.ASSIGNMENT_CREATED ||
                notificationType == NotificationType.ASSIGNMENT_UPDATED ||
                notificationType == NotificationType.ASSIGNMENT_DELETED
                ) {
                // The three assignment types resync assignments and key the possible notification
                // by the assignment id taken from the content.
                syncAssignmentAndNotify(notificationType, content, content.get(NotificationKey.KEY_CONTENT_ASSIGNMENT_ID.getKey()));
            } else if (notificationType == NotificationType.CONVERSATION_STARTED ||
                    notificationType == NotificationType.MESSAGE_ADDED) {
                // The reservation is linked to the pushed conversation only when it exists locally
                // and has no conversation yet. In that case the reservation key is updated,
                // listeners are told the conversation changed, and the operator last-seen index is
                // looked up or seeded. A reservation that already has a conversation, or is not
                // stored locally, skips this step.
                Booking reservation = reservationStore.findReservation(content.get("reservationId"));
                if(reservation != null && reservation.getConversationId() == null) {
                    reservationStore.updateReservationKey(content.get("reservationId"), content.get("conversationId"));
                    EventBus.getDefault().post(new ConversationUpdateEvent(true));
                    fcmRepository.prepopulateLastSeen(content.get("conversationId"));
                }
                // The message event is posted whether or not the reservation was found, so open
                // screens react to every conversation push.
                ConversationMessageEvent conversationMessageEvent = new ConversationMessageEvent(content.get("conversationId"),
                                                                                                 content.get("reservationId"),
                                                                                                 content.get("hotelId"),
                                                                                                 notificationType == NotificationType.CONVERSATION_STARTED);
                EventBus.getDefault().post(conversationMessageEvent);
                // Messages are fetched into the local store only while the message screen is not
                // showing.
                if(!sessionStorage.isMessageActivityInForeground()) {
                    fcmRepository.fetchMessages(content.get("conversationId"));
                }
                // Every conversation notification uses the same fixed id and is tagged with the
                // hotel id. Because the system matches notifications by tag and id together, a
                // newer message for the same hotel replaces the earlier notification instead of
                // adding another.
                if (isInBackground()) {
                    PendingIntent pendingIntent = createMessagePendingIntent(conversationMessageEvent.getReservationId(),
                            conversationMessageEvent.getConversationId(),
                            conversationMessageEvent.getHotelId(),
                            conversationMessageEvent.isConversationStarted());
                    int inboxId = 1245;
                    showNotificationWithId(notificationType, conversationMessageEvent.getHotelId(), inboxId,
                            pendingIntent, "CHANNEL_ID_SERVICE_REQUEST");
                }
            } else {
                // Every other type, including UNKNOWN and the reservation types, goes through the
                // reservation sync. The exception is a credential push that carries no reservation
                // id: it is handled as an assignment push. For example, a CREDENTIAL_READY push
                // whose content has only an assignment id resyncs assignments, and its tap intent
                // is built with the staff role.
                String reservationId = content.get(NotificationKey.KEY_CONTENT_RESERVATION_ID.getKey());
                if (notificationType == NotificationType.CREDENTIAL_UPDATED || notificationType == NotificationType.CREDENTIAL_READY) {
                    if (reservationId == null) {
                        syncAssignmentAndNotify(notificationType, content, content.get(NotificationKey.KEY_CONTENT_ASSIGNMENT_ID.getKey()));
                    } else {
                        syncReservationAndNotify(notificationType, content, reservationId);
                    }
                } else {
                    syncReservationAndNotify(notificationType, content, reservationId);
                }
            }
        }
    }

    /**
     * Order matters: the list is pushed first and the message screen last, so Back goes message,
     * then detail, then list. The request code comes from the hotel id (4000 without one), like
     * the notification's tag, so each hotel's notification opens that hotel's latest push, whose
     * extras FLAG_UPDATE_CURRENT writes.
     */
    private PendingIntent createMessagePendingIntent(String reservationId, String conversationId, String hotelId, boolean conversationStarted) {
        Intent messageActivityIntent = new Intent(this, MessageActivity.class);
        messageActivityIntent.putExtras(MessageBundles.createArgs(reservationId, conversationId, hotelId, conversationStarted, UserRole.GUEST.toString()));

        Intent reservationDetailsIntent = new Intent(this, ReservationDetailActivity.class);
        reservationDetailsIntent.putExtras(ReservationBundles.createArgs(reservationId, UserRole.GUEST.toString()));

        Intent reservationListIntent = new Intent(this, ReservationListActivity.class);

        return pendingIntentFactory.createPendingIntentWithChain(this, messageActivityIntent, reservationDetailsIntent, reservationListIntent,
                hotelId != null ? hotelId.hashCode() : 4000);
    }

    /**
     * The sync runs on the calling thread while the lock is held. If it throws HMAException, the
     * stored reservations are not read, so the list stays empty. The notification still appears,
     * but its intent is built with a null state.
     */
    private void syncReservationAndNotify(NotificationType notificationType, Map<String, String> content, String reservationId) {
        ReservationList reservations = new ReservationList();

        try {
            reservationSyncer.syncReservationsNow();
            reservations.addAll(reservationStore.getReservations());
        } catch (HMAException e) {
            Log.w(TAG, "Failed to sync reservations", e);
        }

        // While the app is in the foreground, no notification is posted; the sync alone updates
        // the stores. The reservation id doubles as the notification tag, so each reservation
        // keeps at most one notification.
        if (!HmaApplication.from(getApplication()).isInForeground()) {
            Booking reservation = reservations.find(reservationId);
            IssuingStatus state = reservation != null ? reservation.getStateEnum() : null;

            PendingIntent pendingIntent = reservationPendingIntent(state, reservationId, UserRole.GUEST.toString());
            showNotification(notificationType, content, reservationId, pendingIntent, "CHANNEL_ID_SERVICE_REQUEST");
        }
    }

    /**
     * Follows the same flow as the reservation case, but for assignments. A failed sync leaves the
     * list empty, so findById finds nothing and the intent gets a null key state. The intent
     * carries the staff role, where reservations use the guest role.
     */
    private void syncAssignmentAndNotify(NotificationType notificationType, Map<String, String> content, String assignmentId) {
        AssignmentList assignments = new AssignmentList();

        try {
            assignmentSyncer.syncAssignmentsNow();
            assignments.addAll(assignmentStore.getAssignments());
        } catch (HMAException e) {
            Log.w(TAG, "Failed to sync reservations", e);
        }

        if (!HmaApplication.from(getApplication()).isInForeground()) {
            KeyedAssignment assignment = assignments.findById(assignmentId);
            KeyState state = assignment != null ? assignment.getState() : null;

            PendingIntent pendingIntent = assignmentPendingIntent(state, assignmentId, UserRole.STAFF.toString());
            showNotification(notificationType, content, assignmentId, pendingIntent, "CHANNEL_ID_SERVICE_REQUEST");
        }
    }

    /**
     * Failures are only logged. Check-in pushes neither retry nor notify.
     */
    private void syncReservations() {
        try {
            reservationSyncer.syncReservationsNow();
        } catch (HMAException e) {
            Log.w(TAG, "Failed to sync reservations", e);
        }
    }

    /**
     * A push passes only if the filter keeps it, the account is registered, and its content either
     * names no app instance or names this one. A push addressed to another install's instance id
     * is dropped. A push without that key is accepted by every registered install. The content is
     * parsed here and again in onMessageReceived.
     */
    private boolean isValidPush(RemoteMessage remoteMessage) {
        if (!messageFilter.shouldIgnore(remoteMessage) &&
                registrationStore.getRegistrationState() == AccountStatus.RegistrationState.REGISTERED) {
            Map<String, String> content = getNotificationContent(remoteMessage.getData());
            String instanceId = content.get(NotificationKey.KEY_CONTENT_APP_INSTANCE_ID.getKey());

            return instanceId == null || sessionStorage.getAppInstanceId().equals(instanceId);
        }
        return false;
    }

    private static boolean isCredentialNotification(NotificationType type) {
        return type == NotificationType.CREDENTIAL_READY
                || type == NotificationType.CREDENTIAL_UPDATED
                || type == NotificationType.RESERVATION_DELETED;
    }

    /**
     * The title is the hotel name from the content, and the notification id is fixed, so the tag
     * alone tells notifications apart. The channel is created on every call; on Android O and
     * later a channel must exist before notify, and creating an existing channel again keeps its
     * user settings.
     */
    private void showNotification(NotificationType type, Map<String, String> content, String tag, PendingIntent intent, String channelId) {
        Notification notification = new TitledNotificationBuilder(this, channelId)
                .setPayload(type)
                .setTitle(content.get(NotificationKey.KEY_CONTENT_HOTEL_NAME.getKey()))
                .setContentIntent(intent)
                .build();

        createNotificationChannel(channelId, NotificationChannelIds.forType("GENERIC"), "Notifications for the whole app");
        notificationManager.notify(tag, 1243, notification);
    }

    /**
     * Unlike showNotification, this sets no title from the content; the caller chooses both the
     * tag and the id.
     */
    private void showNotificationWithId(NotificationType type, String tag, int id, PendingIntent intent, String channelId) {
        NotificationCompat.Builder builder = new PayloadNotificationBuilder(this, channelId)
                .setPayload(type)
                .setContentIntent(intent);

        createNotificationChannel(channelId, NotificationChannelIds.forType("GENERIC"), "Notifications for the whole app");
        notificationManager.notify(tag, id, builder.build());
    }

    /**
     * Below Android O, channels do not exist and nothing is done. The visible channel name comes
     * from NotificationChannelIds for the generic type, not from the channelId string.
     */
    private void createNotificationChannel(String channelId, String name, String description) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The request code is the reservation id's hash, or 0 when the id is null. Each reservation
     * therefore gets its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes only the extras of
     * the one with the same code. For example, two pushes for the same reservation id reuse one
     * PendingIntent with the latest extras.
     */
    private PendingIntent reservationPendingIntent(IssuingStatus state, String reservationId, String role) {
        int pendingActivityId = reservationId != null ? reservationId.hashCode() : 0;
        Intent reservationActivityIntent = stateIntentFactory.createIntent(state, reservationId, role);
        return pendingIntentFactory.createPendingIntent(this, reservationActivityIntent, pendingActivityId);
    }

    private PendingIntent assignmentPendingIntent(KeyState state, String assignmentId, String role) {
        int pendingActivityId = assignmentId != null ? assignmentId.hashCode() : 0;
        Intent assignmentActivityIntent = keyStateIntentFactory.createIntent(state, assignmentId, role);
        return pendingIntentFactory.createPendingIntent(this, assignmentActivityIntent, pendingActivityId);
    }

    /**
     * Static, so it can be called without a running service; a null context is ignored. cancelAll
     * removes every notification the app has posted, not only those from pushes.
     */
    public static void cancelAllNotifications(Context context) {
        if (context != null) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.cancelAll();
        }
    }

    /**
     * Only a missing key maps to UNKNOWN here; any string that is present is passed to
     * NotificationType.fromValue.
     */
    private NotificationType getNotificationType(Map<String, String> data) {
        String type = data.get(NotificationKey.KEY_NOTIFICATION_TYPE.getKey());
        if (type != null) {
            return NotificationType.fromValue(type);
        }

        return NotificationType.UNKNOWN;
    }

    /**
     * The content field is itself a JSON string inside the data map, and Gson parses it into a raw
     * Map. For example, a content value {"reservationId":"r1","conversationId":"c1"} yields a map
     * whose get("reservationId") returns "r1". Malformed JSON is reported to Analytics and an
     * empty map is returned.
     */
    private Map<String, String> getNotificationContent(Map<String, String> data) {
        Map<String, String> content = new HashMap<>();
        if (data.get(NotificationKey.KEY_NOTIFICATION_CONTENT.getKey()) != null) {
            try {
                Gson gson = new Gson();
                content = gson.fromJson(data.get(NotificationKey.KEY_NOTIFICATION_CONTENT.getKey()),
                        Map.class);
            } catch (JsonSyntaxException e) {
                Analytics.logError(getClass().getSimpleName(), "getNotificationContent", e);
            }
        }
        return content;
    }

    private boolean isInBackground() {
        return !HmaApplication.from(getApplication()).isInForeground();
    }

    static class PendingIntentFactory {
        /**
         * addNextIntentWithParentStack also pushes the parent activities declared for the target,
         * so Back walks up that declared hierarchy. The chain variant below stacks its three
         * intents explicitly instead.
         */
        public PendingIntent createPendingIntent(Context context, Intent targetIntent, int pendingIntentId) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntentWithParentStack(targetIntent);
            return stackBuilder.getPendingIntent(pendingIntentId, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        public PendingIntent createPendingIntentWithChain(Context context, Intent messageActivityIntent, Intent reservationDetailsIntent, Intent reservationListIntent, int pendingIntentId) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(reservationListIntent);
            stackBuilder.addNextIntent(reservationDetailsIntent);
            stackBuilder.addNextIntent(messageActivityIntent);
            return stackBuilder.getPendingIntent(pendingIntentId, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

}
