package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message;

import android.content.Intent;
import android.os.Bundle;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.ReservationBundles;

/**
 * The arguments of the message screen: the reservation's arguments (read by ReservationBundles)
 * and the conversation's.
 */
public final class MessageBundles {

    public static Bundle createArgs(String reservationId, String conversationId, String hotelId, boolean conversationStarted, String userType) {
        Bundle args = ReservationBundles.createArgs(reservationId, userType);
        args.putString("bundle_key_conversation_id", conversationId);
        args.putString("bundle_key_hotel_id", hotelId);
        args.putBoolean("bundle_key_conversation_started", conversationStarted);
        return args;
    }

    /**
     * The conversation id the screen was opened with; null when it was opened without one.
     */
    static String getConversationId(Intent intent) {
        return intent.getStringExtra("bundle_key_conversation_id");
    }
}
