/*
 * Wraps the remote message calls so that each response is saved locally. The caller then receives
 * the conversation's full stored list, not only the fetched messages. Loading and sending both use
 * the session's token and guest id. Nothing runs until the returned Observable is subscribed to,
 * and the save and read-back happen in its map step on whatever scheduler the subscriber chooses.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.m;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db.MessageEntity;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db.MessageMapper;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db.MessageRepository;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.remote.MessageRemoteSource;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.remote.MessageRequest;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.remote.MessageResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;

import java.util.List;

import io.reactivex.Observable;

/**
 * Loads and sends the messages of a front-desk conversation with the session's credentials. Each
 * answer is stored, and the conversation's stored messages are emitted.
 */
public class MessageHandler {

    /**
     * These fields are filled by the app component's inject call in the constructor.
     */
    public MessageRemoteSource messageRemoteSource;
    public MessageRepository messageRepository;
    public SessionStorage sessionStorage;

    public MessageHandler(HmaApplication application) {
        application.getAppComponent().inject(this);
    }

    public Observable<List<MessageEntity>> loadMessages(String conversationId) {
        // The token and guest id are read when this method is called, not when the Observable is
        // later subscribed to.
        return store(conversationId, messageRemoteSource.getMessages(
                sessionStorage.getToken(), sessionStorage.getGuestId(), conversationId));
    }

    public Observable<List<MessageEntity>> sendMessage(String conversationId, String text) {
        return store(conversationId, messageRemoteSource.sendMessage(
                sessionStorage.getToken(), sessionStorage.getGuestId(), conversationId, new MessageRequest(text)));
    }

    private Observable<List<MessageEntity>> store(String conversationId, Observable<MessageResponse> answer) {
        return answer.map(response -> {
            // The response is saved before reading back, so the emitted list merges the new
            // messages with earlier ones, and rows with a known index are replaced.
            messageRepository.save(MessageMapper.map(response, conversationId));
            return messageRepository.getMessages(conversationId);
        });
    }
}
