package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.remote;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The guest API's calls on a front-desk conversation. Both answer with the conversation's
 * messages; the token is passed as stored, with its "Token " prefix.
 */
public interface MessageRemoteSource {

    @GET("guest/guest/{guestId}/conversation/{conversationId}/message")
    Observable<MessageResponse> getMessages(
            @Header("Authorization") String authorization,
            @Path("guestId") String guestId,
            @Path("conversationId") String conversationId
    );

    @POST("guest/guest/{guestId}/conversation/{conversationId}/message")
    Observable<MessageResponse> sendMessage(
            @Header("Authorization") String authorization,
            @Path("guestId") String guestId,
            @Path("conversationId") String conversationId,
            @Body MessageRequest message
    );
}
