/*
 * Registers a guest on the stub guest API over a plain HTTP POST and saves the answer where the
 * app keeps its session, so a test can start as a registered guest. register sends the reference
 * and the app instance id as JSON to the address in the ServerAddressInterceptor.SETTING system
 * property. It reads the token and guest id from the JSON reply, stores them with the app instance
 * id in SessionStorage, and then marks the account REGISTERED. The property has to be set before
 * register is called.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm;

import android.content.Context;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.network.ServerAddressInterceptor;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AccountStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A registered guest session on the stub guest API, saved as RegisterService saves it. */
final class PushSession {
    static final String REFERENCE = "push@example.com";

    private PushSession() {
    }

    static void register(Context context, String appInstanceId) throws Exception {
        // The setting is joined straight to "guest/guest", so it must end with its slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(ServerAddressInterceptor.SETTING) + "guest/guest").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"reference\": \"" + REFERENCE + "\", \"appInstanceId\": \"" + appInstanceId + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer;
        // HttpURLConnection throws here when the server answers with an error status, so a refused
        // registration fails the call and nothing is stored.
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            answer = JsonParser.parseReader(in).getAsJsonObject();
        }
        SessionStorage session = new SessionStorage(context);
        // The token is saved with its "Token " prefix, the form the app stores.
        session.setToken("Token " + answer.get("token").getAsString());
        session.setGuestId(answer.get("guestId").getAsString());
        session.setAppInstanceId(appInstanceId);
        // The state is set last, so REGISTERED is written only after every session field has been
        // saved.
        new AccountStatus(context).setRegistrationState(AccountStatus.RegistrationState.REGISTERED);
    }
}
