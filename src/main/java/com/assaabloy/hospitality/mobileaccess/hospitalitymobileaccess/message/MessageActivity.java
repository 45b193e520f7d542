/*
 * Drives the message screen. On create it picks the conversation id. On each start it marks the
 * screen as in the foreground in SessionStorage and loads the conversation; on stop it clears that
 * flag and cancels running requests. Loading, sending and push-triggered reloads all go through
 * show. show runs the MessageHandler call on the io scheduler and rebuilds the list on the main
 * thread from the stored messages.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ReservationBaseActivity;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.m.MessageHandler;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db.MessageEntity;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ReservationsSyncService;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The conversation with the front desk about one reservation: its messages, and a field to send
 * one. The conversation is the one the screen was opened with, else the reservation's. While the
 * screen is started, pushes for the conversation reload it here instead of in the push handler.
 */
public class MessageActivity extends ReservationBaseActivity {

    /**
     * Holds every running request so onStop can cancel them. clear, unlike dispose, leaves the
     * container usable for the next onStart.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private MessageHandler messageHandler;
    private SessionStorage sessionStorage;
    /**
     * This can stay null when neither the intent nor the reservation supplies an id, until a
     * matching push provides one.
     */
    private String conversationId;
    private ArrayAdapter<String> messages;
    private EditText messageField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);
        messageHandler = new MessageHandler(HmaApplication.from(getApplication()));
        sessionStorage = new SessionStorage(this);
        conversationId = MessageBundles.getConversationId(getIntent());
        // The intent's id takes precedence; the reservation's id is only a fallback.
        if (conversationId == null && reservation != null) {
            conversationId = reservation.getConversationId();
        }
        messages = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.messageList)).setAdapter(messages);
        messageField = findViewById(R.id.messageField);
        findViewById(R.id.sendMessageBtn).setOnClickListener(v -> sendMessage());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This flag is cleared again in onStop, so it is true only between start and stop.
        sessionStorage.setMessageActivityInForeground(true);
        loadMessages();
    }

    @Override
    protected void onStop() {
        sessionStorage.setMessageActivityInForeground(false);
        // Cancels loads and sends still in flight, so their results do not touch the views of the
        // stopped screen.
        disposables.clear();
        super.onStop();
    }

    @Override
    protected void startSyncService() {
        startService(new Intent(this, ReservationsSyncService.class));
    }

    /**
     * A push for this conversation, or one that starts the reservation's conversation, reloads it.
     */
    public void onEventMainThread(ConversationMessageEvent event) {
        // A push matches on the current conversation id, or on this reservation's id, and the
        // event's id is then adopted. Example: conversationId is null, the reservation is R1, and
        // the event is (C7, R1); conversationId becomes C7 and the conversation loads. An event
        // with a null conversation id never matches.
        if (event.getConversationId() != null && (event.getConversationId().equals(conversationId)
                || reservation != null && reservation.getReservationId().equals(event.getReservationId()))) {
            conversationId = event.getConversationId();
            loadMessages();
        }
    }

    private void loadMessages() {
        show(messageHandler.loadMessages(conversationId), false);
    }

    private void sendMessage() {
        // The field is emptied only in the success callback, so a failed send keeps the typed
        // text.
        show(messageHandler.sendMessage(conversationId, messageField.getText().toString()), true);
    }

    private void show(Observable<List<MessageEntity>> conversation, boolean sent) {
        disposables.add(conversation
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (sent) {
                        messageField.setText("");
                    }
                    // The list is rebuilt from scratch because the handler emits the whole stored
                    // conversation each time.
                    messages.clear();
                    for (MessageEntity message : list) {
                        // Type "operator" is shown as from the front desk; any other type,
                        // including null, is shown as from the guest.
                        messages.add(getString("operator".equals(message.getType())
                                ? R.string.message_from_front_desk : R.string.message_from_guest, message.getText()));
                    }
                }, error -> Timber.tag("messages").e("API Error: %s", error.getLocalizedMessage())));
    }
}
