/*
 * Loads a conversation's messages from the remote source into the local message store, and makes
 * sure a last-seen index exists for the operator side of a conversation. Both public methods run
 * their RxJava chains on the io scheduler and return to the caller at once. Results and failures
 * surface only in the Timber log. If the operator index lookup fails, a default row with index -1
 * is written in its place.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db.LastSeenIndex;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db.LastSeenRepository;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db.MessageMapper;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db.MessageRepository;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.remote.MessageRemoteSource;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.remote.Message;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.remote.MessageResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class FcmRepository {
    private MessageRepository messageRepository;
    private LastSeenRepository lastSeenRepository;
    private MessageRemoteSource messageRemoteSource;
    private SessionStorage sessionStorage;

    public FcmRepository(MessageRepository messageRepository, LastSeenRepository lastSeenRepository, MessageRemoteSource messageRemoteSource, SessionStorage sessionStorage) {
        this.messageRepository = messageRepository;
        this.lastSeenRepository = lastSeenRepository;
        this.messageRemoteSource = messageRemoteSource;
        this.sessionStorage = sessionStorage;
    }

    /**
     * Fire-and-forget: the session token and guest id are read once, when the method is called.
     * The request and the storing step both run on io threads, and the caller learns nothing of
     * success or failure beyond the log.
     */
    public void fetchMessages(String conversationId) {
        String token = sessionStorage.getToken();
        String guestId = sessionStorage.getGuestId();

        messageRemoteSource.getMessages(token, guestId, conversationId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(response -> storeAndMapMessages(conversationId, response))
                .subscribe(Observable::just, error -> {
                    logApiError(error);
                });
    }

    /**
     * Saves the mapped messages under the given conversation id before returning the raw list.
     * Both the saving and the logged count come from the same response object.
     */
    private List<Message> storeAndMapMessages(String conversationId, MessageResponse response) {
        messageRepository.save(MessageMapper.map(response, conversationId));
        Timber.tag("fcmrepo").d("Size of messages: %s", response.getMessages().size());
        return response.getMessages();
    }

    private static void logApiError(Throwable e) {
        Timber.tag("fcmrepo").e("API Error: %s", e.getLocalizedMessage());
    }

   /**
    * Looks up the operator's last-seen index for the conversation. On failure, doOnError first
    * writes a default index, and the same error then still reaches onPrepopulateError, so a failed
    * lookup is both repaired and logged.
    */
   public void prepopulateLastSeen(String conversationId) {
       lastSeenRepository.getLastSeenIndex("operator", conversationId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnError(error -> saveLastSeenIndex(conversationId, error))
                .subscribe(
                        FcmRepository::onPrepopulated,
                        FcmRepository::onPrepopulateError
                );
    }

    /**
     * Builds the default row so that a later lookup with the same "operator" type and conversation
     * key finds it. The index -1 is the starting value. The save runs as its own io chain,
     * independent of the failed lookup.
     */
    private void saveLastSeenIndex(String conversationId, Throwable error) {
        LastSeenIndex lastSeenIndex = new LastSeenIndex();
        lastSeenIndex.setKey(conversationId);
        lastSeenIndex.setIndex(-1L);
        lastSeenIndex.setType("operator");


        lastSeenRepository.save(lastSeenIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        FcmRepository::onLastSeenSaved,
                        FcmRepository::onLastSeenSaveError
                );
    }

    private static void onLastSeenSaved(Long rowId) {
        Timber.tag("insertLastSeenIndex").d("Inserted successfully");
    }

    private static void onLastSeenSaveError(Throwable error) {
        Timber.tag("insertLastSeenIndex").e("Error INSERT: " + error);
    }

    /**
     * The found index value is not used here; only the fact that the lookup succeeded is logged.
     */
    private static void onPrepopulated(Long lastId) {
        Timber.tag("prepopulatelastseen").d("NO Error prePopulate");
    }

    private static void onPrepopulateError(Throwable error) {
        Timber.tag("prepopulatelastseen").e("Error prePopulate: " + error);
    }
}
