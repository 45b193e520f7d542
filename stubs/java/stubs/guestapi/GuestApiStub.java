/*
 * Stand-in for the guest API server that the app talks to (NetworkModule's base URL, and the
 * image host of HotelImageLoader, whose pictures come from the seed): a small
 * working HTTP server on 127.0.0.1 that keeps its own state (guests and their tokens, app
 * instances, reservations, assignments, consent versions, operations and atom-link polls, uploaded
 * access points, front-desk conversations) and answers from it. State comes from the app's own
 * calls and from seed(json).
 * Run alone: java stubs.guestapi.GuestApiStub PORT [SEED.json]; a guest registered there is
 * confirmed by opening http://127.0.0.1:PORT/confirm?reference=E-MAIL (the e-mail link).
 */
package stubs.guestapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GuestApiStub {

    private static final Pattern APP_INSTANCE =
            Pattern.compile("/guest/guest/([^/]+)/app-instance/([^/]+)(?:/(reservation|assignment)(?:/([^/]+))?)?");
    private static final Pattern APP_UPDATE =
            Pattern.compile("/guest/app/accommodation-type/[^/]+/app-type/[^/]+/platform/[^/]+/version/([^/]+)/app-update");
    private static final Pattern ACCESS_POINTS = Pattern.compile("/guest/hotel/([^/]+)/access-points");
    private static final Pattern HOTEL_IMAGE = Pattern.compile("/guest/hotel/([^/]+)/image");
    private static final Pattern CONVERSATION = Pattern.compile("/guest/guest/([^/]+)/conversation/([^/]+)/message");

    private final Gson gson = new Gson();
    private final Map<String, Guest> guests = new LinkedHashMap<>();
    private final Map<String, Owned> operations = new HashMap<>();
    private final Map<String, Owned> polls = new HashMap<>();
    private final Map<String, JsonArray> accessPoints = new HashMap<>();
    private final Map<String, Integer> refusedHotels = new HashMap<>();
    private final Map<String, byte[]> hotelImages = new HashMap<>();
    private JsonObject consentVersion = versions("1.0", "1.0");
    private String minimumAppVersion = "0";
    private int pollRounds;
    private long pollOffsetMillis = 10;
    private boolean brokenBodies;
    private int nextId = 1;
    private HttpServer server;

    private static class Guest {
        String guestId;
        String reference;
        String token;
        boolean confirmed;
        boolean restricted;
        final Map<String, JsonObject> appInstances = new LinkedHashMap<>();
        final Map<String, JsonObject> reservations = new LinkedHashMap<>();
        final Map<String, JsonObject> assignments = new LinkedHashMap<>();
        JsonObject acceptedConsent;
        final Map<String, JsonArray> conversations = new LinkedHashMap<>();
    }

    /** An operation result or an atom-link poll, readable only with its guest's token. */
    private static class Owned {
        Guest guest;
        JsonObject answer;
        int pendingLeft;
    }

    private static class Answer extends RuntimeException {
        final int status;

        Answer(int status, String text) {
            super(text);
            this.status = status;
        }
    }

    public static void main(String[] args) throws IOException {
        GuestApiStub stub = new GuestApiStub();
        if (args.length > 1) {
            stub.seed(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        }
        System.out.println("Guest API stub at " + stub.start(Integer.parseInt(args[0])));
    }

    /** Starts serving on 127.0.0.1 (port 0 picks a free one) and returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Adds state: {"consentVersion": {...}, "minimumAppVersion": "4.0", "guests": [{"reference":
     * "...", "confirmed": true, "restricted": true (registration refused), "reservations": [...], "assignments": [...]}]}; reservations and
     * assignments are kept as given and keyed by reservationId / assignmentId.
     */
    public synchronized void seed(String json) {
        JsonObject seed = JsonParser.parseString(json).getAsJsonObject();
        if (seed.has("consentVersion")) {
            consentVersion = seed.getAsJsonObject("consentVersion");
        }
        if (seed.has("minimumAppVersion")) {
            minimumAppVersion = seed.get("minimumAppVersion").getAsString();
        }
        // "hotelImages": {"H1": "<base64 of a PNG>"}: the image host's pictures, by hotel id
        if (seed.has("hotelImages")) {
            seed.getAsJsonObject("hotelImages").entrySet().forEach(e ->
                    hotelImages.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString())));
        }
        if (seed.has("guests")) {
            for (JsonElement element : seed.getAsJsonArray("guests")) {
                JsonObject seeded = element.getAsJsonObject();
                Guest guest = guestFor(seeded.get("reference").getAsString());
                guest.confirmed = seeded.has("confirmed") && seeded.get("confirmed").getAsBoolean();
                guest.restricted = seeded.has("restricted") && seeded.get("restricted").getAsBoolean();
                putAll(seeded.getAsJsonArray("reservations"), "reservationId", guest.reservations);
                putAll(seeded.getAsJsonArray("assignments"), "assignmentId", guest.assignments);
                // "conversations": {"C1": [{"index": 0, "type": "operator", "text": "..."}]}
                if (seeded.has("conversations")) {
                    seeded.getAsJsonObject("conversations").entrySet()
                            .forEach(e -> guest.conversations.put(e.getKey(), e.getValue().getAsJsonArray()));
                }
            }
        }
    }

    /** What the guest's e-mail link does: the guest's token now opens the reservations. */
    public synchronized void confirm(String reference) {
        guestFor(reference).confirmed = true;
    }

    /** How many times a new atom link answers "not ready" before it finishes; -1: never. */
    public synchronized void setPollRounds(int rounds, long offsetMillis) {
        pollRounds = rounds;
        pollOffsetMillis = offsetMillis;
    }

    /** A failing server: successful answers lose their body. */
    public synchronized void setBrokenBodies(boolean broken) {
        brokenBodies = broken;
    }

    public synchronized JsonObject reservation(String reference, String reservationId) {
        return guestFor(reference).reservations.get(reservationId);
    }

    public synchronized JsonObject assignment(String reference, String assignmentId) {
        return guestFor(reference).assignments.get(assignmentId);
    }

    public synchronized JsonObject appInstance(String reference, String appInstanceId) {
        return guestFor(reference).appInstances.get(appInstanceId);
    }

    /**
     * The reservations and assignments of the guest whose app instance got this invitation code
     * (what the key issuing stand-in issues keys for), or null for an unknown code.
     */
    public synchronized List<JsonObject> bookingsForInvitation(String invitationCode) {
        for (Guest guest : guests.values()) {
            for (JsonObject instance : guest.appInstances.values()) {
                if (instance.has("invitationCode") && instance.get("invitationCode").getAsString().equals(invitationCode)) {
                    List<JsonObject> bookings = new ArrayList<>(guest.reservations.values());
                    bookings.addAll(guest.assignments.values());
                    return bookings;
                }
            }
        }
        return null;
    }

    public synchronized JsonObject acceptedConsent(String reference) {
        return guestFor(reference).acceptedConsent;
    }

    /** The messages of the guest's conversation, oldest first, or null for an unknown one. */
    public synchronized JsonArray conversation(String reference, String conversationId) {
        return guestFor(reference).conversations.get(conversationId);
    }

    public synchronized JsonArray accessPoints(String hotelId) {
        return accessPoints.get(hotelId);
    }

    /** The hotel's access-point uploads are refused with this HTTP status from now on. */
    public synchronized void refuseAccessPoints(String hotelId, int status) {
        refusedHotels.put(hotelId, status);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Matcher image = HOTEL_IMAGE.matcher(exchange.getRequestURI().getPath());
        if (image.matches()) {
            byte[] picture = hotelImages.get(image.group(1));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(picture == null ? 404 : 200, picture == null ? -1 : picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (picture != null) {
                    out.write(picture);
                }
            }
            return;
        }
        int status = 200;
        String body;
        try {
            JsonElement answer = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), exchange);
            body = brokenBodies ? "" : gson.toJson(answer);
        } catch (Answer e) {
            status = e.status;
            body = gson.toJson(errorBody(e.getMessage()));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String method, String path, HttpExchange exchange) throws IOException {
        Matcher m;
        if (method.equals("POST") && path.equals("/guest/guest")) {
            return register(read(exchange).getAsJsonObject());
        }
        if (method.equals("GET") && path.equals("/guest/consent-version")) {
            return consentVersion;
        }
        if (method.equals("GET") && path.equals("/confirm")) {
            String query = exchange.getRequestURI().getRawQuery();
            confirm(URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8"));
            return new JsonObject();
        }
        if (method.equals("GET") && (m = APP_UPDATE.matcher(path)).matches()) {
            JsonObject update = new JsonObject();
            update.addProperty("forceUpdate", compareVersions(m.group(1), minimumAppVersion) < 0);
            return update;
        }
        if (method.equals("PATCH") && (m = ACCESS_POINTS.matcher(path)).matches()) {
            Guest guest = guestWithToken(exchange);
            if (refusedHotels.containsKey(m.group(1))) {
                throw new Answer(refusedHotels.get(m.group(1)), "Refused");
            }
            accessPoints.put(m.group(1), read(exchange).getAsJsonArray());
            return newPoll(guest);
        }
        if ((m = CONVERSATION.matcher(path)).matches()) {
            return conversationCall(method, m, exchange);
        }
        if ((m = APP_INSTANCE.matcher(path)).matches()) {
            return appInstanceCall(method, m, exchange);
        }
        if (method.equals("GET") && path.startsWith("/guest/operation/")) {
            return owned(operations, path, exchange).answer;
        }
        if (method.equals("GET") && path.startsWith("/guest/atom-link/")) {
            Owned poll = owned(polls, path, exchange);
            if (poll.pendingLeft != 0) {
                poll.pendingLeft = Math.max(poll.pendingLeft - 1, -1);
                throw new Answer(404, "Not finished");
            }
            return poll.answer;
        }
        throw new Answer(404, "No such path");
    }

    private JsonElement appInstanceCall(String method, Matcher m, HttpExchange exchange) throws IOException {
        Guest guest = guests.values().stream().filter(g -> g.guestId.equals(m.group(1))).findFirst()
                .orElseThrow(() -> new Answer(404, "GUEST_NOT_FOUND"));
        if (guest.token == null || !("Token " + guest.token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            throw new Answer(401, "Unauthorized");
        }
        String appInstanceId = m.group(2);
        String collection = m.group(3);
        if (collection == null) {
            switch (method) {
                case "POST":
                    JsonObject instance = appInstanceFor(guest, appInstanceId);
                    instance.addProperty("invitationCode", "INV-" + nextId++);
                    JsonObject enroll = new JsonObject();
                    enroll.add("invitationCode", instance.get("invitationCode"));
                    return newOperation(guest, enroll);
                case "PUT":
                    JsonObject properties = read(exchange).getAsJsonObject();
                    requireInstance(guest, appInstanceId).add("deviceProperties", properties);
                    return newOperation(guest, updateResult(appInstanceId, "UPDATED"));
                case "DELETE":
                    requireInstance(guest, appInstanceId);
                    guest.appInstances.remove(appInstanceId);
                    return newOperation(guest, updateResult(appInstanceId, "DELETED"));
                case "PATCH":
                    requireInstance(guest, appInstanceId);
                    guest.acceptedConsent = read(exchange).getAsJsonObject();
                    return newPoll(guest);
                default:
                    throw new Answer(404, "No such path");
            }
        }
        requireInstance(guest, appInstanceId);
        if (!guest.confirmed) {
            throw new Answer(401, "Not confirmed");
        }
        boolean reservations = collection.equals("reservation");
        Map<String, JsonObject> items = reservations ? guest.reservations : guest.assignments;
        String id = m.group(4);
        if (id == null && method.equals("GET")) {
            JsonArray list = new JsonArray();
            items.values().forEach(list::add);
            return list;
        }
        JsonObject item = items.get(id);
        if (item == null) {
            throw new Answer(404, reservations ? "Reservation not found" : "Assignment not found");
        }
        if (reservations && method.equals("PUT")) {
            item.addProperty("eta", read(exchange).getAsJsonObject().get("details").getAsString());
            item.addProperty("checkedIn", true);
            // A booking checked in here waits for the backend to issue its key.
            if (item.has("state") && item.get("state").getAsString().equals("WAITING_FOR_CHECK_IN")) {
                item.addProperty("state", "WAITING_FOR_BACKEND_TO_ISSUE_KEY");
            }
        } else if (reservations && method.equals("PATCH")) {
            item.addProperty("state", "WAITING_FOR_BACKEND_TO_ISSUE_KEY");
        } else if (!reservations && method.equals("PATCH")) {
            item.addProperty("checkedIn", true);
        } else {
            throw new Answer(404, "No such path");
        }
        return newOperation(guest, updateResult(id, reservations ? item.get("state").getAsString() : "CHECKED_IN"));
    }

    /** GET answers the conversation's messages; POST adds the guest's message and answers them too. */
    private JsonElement conversationCall(String method, Matcher m, HttpExchange exchange) throws IOException {
        Guest guest = guestWithToken(exchange);
        if (!guest.guestId.equals(m.group(1))) {
            throw new Answer(401, "Unauthorized");
        }
        JsonArray messages = guest.conversations.get(m.group(2));
        if (messages == null) {
            throw new Answer(404, "Conversation not found");
        }
        if (method.equals("POST")) {
            JsonObject message = new JsonObject();
            message.addProperty("index", messages.size());
            message.addProperty("type", "guest");
            message.add("text", read(exchange).getAsJsonObject().get("text"));
            messages.add(message);
        } else if (!method.equals("GET")) {
            throw new Answer(404, "No such path");
        }
        JsonObject answer = new JsonObject();
        answer.add("messages", messages);
        return answer;
    }

    private JsonObject register(JsonObject request) {
        Guest guest = guestFor(request.get("reference").getAsString());
        if (guest.restricted) {
            throw new Answer(403, "GUEST_RESTRICTED");
        }
        guest.token = UUID.randomUUID().toString();
        appInstanceFor(guest, request.get("appInstanceId").getAsString()).add("registration", request);
        JsonObject answer = new JsonObject();
        answer.addProperty("guestId", guest.guestId);
        answer.addProperty("token", guest.token);
        return answer;
    }

    private Guest guestFor(String reference) {
        return guests.computeIfAbsent(reference, r -> {
            Guest guest = new Guest();
            guest.guestId = "guest-" + nextId++;
            guest.reference = r;
            return guest;
        });
    }

    private Guest guestWithToken(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return guests.values().stream().filter(g -> g.token != null && ("Token " + g.token).equals(authorization))
                .findFirst().orElseThrow(() -> new Answer(401, "Unauthorized"));
    }

    private static JsonObject appInstanceFor(Guest guest, String appInstanceId) {
        return guest.appInstances.computeIfAbsent(appInstanceId, id -> new JsonObject());
    }

    private static JsonObject requireInstance(Guest guest, String appInstanceId) {
        JsonObject instance = guest.appInstances.get(appInstanceId);
        if (instance == null) {
            throw new Answer(404, "INSTANCE_NOT_FOUND");
        }
        return instance;
    }

    private JsonObject newOperation(Guest guest, JsonObject data) {
        String location = "operation/" + nextId++;
        Owned operation = new Owned();
        operation.guest = guest;
        operation.answer = new JsonObject();
        operation.answer.addProperty("code", "OK-1");
        operation.answer.add("data", data);
        operations.put(location, operation);
        JsonObject answer = new JsonObject();
        answer.addProperty("location", location);
        return answer;
    }

    private JsonObject newPoll(Guest guest) {
        String location = "guest/atom-link/" + nextId++;
        Owned poll = new Owned();
        poll.guest = guest;
        poll.pendingLeft = pollRounds;
        poll.answer = new JsonObject();
        poll.answer.addProperty("code", "OK-1");
        poll.answer.addProperty("message", "Done");
        polls.put(location.substring("guest/".length()), poll);
        JsonObject offset = new JsonObject();
        offset.addProperty("value", pollOffsetMillis);
        JsonObject answer = new JsonObject();
        answer.addProperty("location", location);
        answer.add("offset", offset);
        return answer;
    }

    private static Owned owned(Map<String, Owned> owned, String path, HttpExchange exchange) {
        Owned item = owned.get(path.substring("/guest/".length()));
        if (item == null) {
            throw new Answer(404, "Not found");
        }
        if (!("Token " + item.guest.token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            throw new Answer(401, "Unauthorized");
        }
        return item;
    }

    private static JsonObject updateResult(String id, String state) {
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        result.addProperty("state", state);
        return result;
    }

    private static JsonObject versions(String eula, String privacyPolicy) {
        JsonObject versions = new JsonObject();
        versions.addProperty("eulaVersion", eula);
        versions.addProperty("privacyPolicyVersion", privacyPolicy);
        return versions;
    }

    private static JsonObject errorBody(String message) {
        JsonObject error = new JsonObject();
        // an error code (GUEST_RESTRICTED) goes in "code", as the app reads it; other text in "message"
        error.addProperty(message.matches("[A-Z_]+") ? "code" : "message", message);
        return error;
    }

    private static void putAll(JsonArray items, String idName, Map<String, JsonObject> into) {
        if (items != null) {
            for (JsonElement item : items) {
                into.put(item.getAsJsonObject().get(idName).getAsString(), item.getAsJsonObject());
            }
        }
    }

    private static JsonElement read(HttpExchange exchange) throws IOException {
        return JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }
}
