/*
 * Stand-in for the mobile-keys issuing server that the app's key setup (MobileKeySetupApi) talks
 * to: a small working HTTP server on 127.0.0.1. A device sets itself up as an endpoint with the
 * invitation code the guest API stub handed out; the endpoint then holds a key for each of that
 * guest's reservations that is checked in and waiting for or holding its key, and for each checked
 * in assignment, until the run revokes it or the endpoint is removed; the booking's state
 * (KEY_ISSUED, KEY_REVOKED) and the assignment's keyState (ISSUED, REVOKED) follow. Point the app at it with
 * -Dhma.keys.server=<the URL start() returns>.
 */
package stubs.keys;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import stubs.guestapi.GuestApiStub;

public class KeyIssuingServer {

    private final GuestApiStub guestApi;
    private final Map<String, String> endpoints = new HashMap<>();
    private final Set<String> revoked = new HashSet<>();
    private int nextId = 1;
    private HttpServer server;

    public KeyIssuingServer(GuestApiStub guestApi) {
        this.guestApi = guestApi;
    }

    /** Starts serving on 127.0.0.1 (port 0 picks a free one) and returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/endpoints", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Revokes the key of the reservation or assignment; it is not issued again. */
    public synchronized void revoke(String bookingId) {
        revoked.add(bookingId);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String method = exchange.getRequestMethod();
        if (path.length == 2 && method.equals("POST")) {
            JsonObject request = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            String invitationCode = request.get("invitationCode").getAsString();
            if (guestApi.bookingsForInvitation(invitationCode) == null) {
                answer(exchange, 404, "{\"error\":\"INVALID_INVITATION_CODE\"}");
                return;
            }
            String endpointId = "endpoint-" + nextId++;
            endpoints.put(endpointId, invitationCode);
            JsonObject endpoint = new JsonObject();
            endpoint.addProperty("endpointId", endpointId);
            answer(exchange, 201, endpoint.toString());
        } else if (path.length >= 3 && endpoints.containsKey(path[2])) {
            if (path.length == 3 && method.equals("DELETE")) {
                endpoints.remove(path[2]);
                answer(exchange, 204, null);
            } else if (path.length == 4 && path[3].equals("keys") && method.equals("GET")) {
                String query = exchange.getRequestURI().getQuery();
                String lockServiceCode = query != null && query.startsWith("lockServiceCode=")
                        ? query.substring("lockServiceCode=".length()) : "";
                answer(exchange, 200, keys(endpoints.get(path[2]), lockServiceCode).toString());
            } else {
                answer(exchange, 404, null);
            }
        } else {
            answer(exchange, 404, null);
        }
    }

    private JsonArray keys(String invitationCode, String lockServiceCode) {
        JsonArray keys = new JsonArray();
        synchronized (guestApi) {
            List<JsonObject> bookings = guestApi.bookingsForInvitation(invitationCode);
            for (JsonObject booking : bookings) {
                boolean reservation = booking.has("reservationId");
                String id = booking.get(reservation ? "reservationId" : "assignmentId").getAsString();
                if (revoked.contains(id)) {
                    booking.addProperty(reservation ? "state" : "keyState", reservation ? "KEY_REVOKED" : "REVOKED");
                    continue;
                }
                if (!booking.has("checkedIn") || !booking.get("checkedIn").getAsBoolean()) {
                    continue;
                }
                String room;
                String door;
                if (reservation) {
                    String state = booking.has("state") ? booking.get("state").getAsString() : "";
                    if (!state.equals("WAITING_FOR_BACKEND_TO_ISSUE_KEY") && !state.equals("KEY_ISSUED")) {
                        continue;
                    }
                    booking.addProperty("state", "KEY_ISSUED");
                    JsonObject accessPoint = booking.has("accessPoint") ? booking.getAsJsonObject("accessPoint") : new JsonObject();
                    room = accessPoint.has("name") ? accessPoint.get("name").getAsString() : "";
                    door = accessPoint.has("id") ? accessPoint.get("id").getAsString() : "";
                } else {
                    booking.addProperty("keyState", "ISSUED");
                    room = booking.has("roomNumber") ? booking.get("roomNumber").getAsString() : "";
                    door = booking.has("doorId") ? booking.get("doorId").getAsString() : "";
                }
                long now = System.currentTimeMillis();
                JsonObject key = new JsonObject();
                key.addProperty("cardNumber", String.valueOf(100000 + Math.abs(id.hashCode() % 900000)));
                key.addProperty("beginDate", now);
                key.addProperty("endDate", now + TimeUnit.DAYS.toMillis(1));
                key.addProperty("externalId", id);
                key.addProperty("label", "credential=cred-" + id + ";room=" + room
                        + ";lockServiceCode=" + lockServiceCode + ";door=" + door);
                keys.add(key);
            }
        }
        return keys;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
