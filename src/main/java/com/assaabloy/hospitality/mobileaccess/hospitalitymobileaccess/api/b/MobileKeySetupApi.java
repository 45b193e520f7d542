/*
 * Talks to the key issuing server over HTTP and keeps the one piece of state that marks this
 * device as set up: the endpoint id in the private "mobile_keys" preferences. setupEndpoint stores
 * that id, unregisterEndpoint deletes it after the server delete, and listMobileKeys,
 * isEndpointSetup and the lock scanning all depend on it. Callback methods run their work on a
 * fresh thread through runInBackground and post the outcome to the main looper, while
 * listMobileKeys blocks its caller. Every request goes through call, which turns status codes and
 * IO errors into MobileKeysException, and every answer goes through parse.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.ApiCallback;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.ErrorResults;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.ble.BleScanner;
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.ble.BluetoothMode;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.TwistAndGoOpeningTrigger;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's side of the key library: sets this device up as an endpoint of the key issuing server
 * with an invitation code, lists the keys issued to it, unregisters it, and runs the lock scanner.
 * The issuing server is the default one unless the "hma.keys.server" setting names another (for
 * example -Dhma.keys.server=http://127.0.0.1:8081/).
 */
public class MobileKeySetupApi {

    /**
     * server() reads this property on each request, so changing it redirects later requests
     * without a new instance.
     */
    static final String SETTING = "hma.keys.server";
    private static final String DEFAULT_SERVER = "https://issuing.keys-service.example/";
    private static final MediaType JSON = MediaType.parse("application/json");
    /**
     * The preferences key whose presence means the endpoint is set up.
     */
    private static final String ENDPOINT_ID = "endpoint_id";

    private final Context context;
    private final LockServiceCode lockServiceCode;
    private final SharedPreferences preferences;
    /**
     * One client and one Gson per instance, shared by every background thread this object starts.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first scan update that finds both conditions met, then reused; stopping does
     * not drop it.
     */
    private BleScanner bleScanner;

    public MobileKeySetupApi(Context context, LockServiceCode lockServiceCode) {
        // Keeps the application context, so holding this object does not keep an activity alive.
        this.context = context.getApplicationContext();
        this.lockServiceCode = lockServiceCode;
        this.preferences = context.getSharedPreferences("mobile_keys", Context.MODE_PRIVATE);
    }

    public boolean isEndpointSetup() {
        return preferences.getString(ENDPOINT_ID, null) != null;
    }

    /**
     * Registers this device with the invitation code the guest API handed out.
     */
    public void setupEndpoint(final String invitationCode, ApiCallback<Void> callback) {
        runInBackground(new Task() {
            @Override
            public void run() throws MobileKeysException {
                SetupRequest request = new SetupRequest();
                request.invitationCode = invitationCode;
                // The true flag makes a 4xx answer count as an invalid invitation code.
                String body = call(new Request.Builder()
                        .url(server().resolve("endpoints"))
                        .post(RequestBody.create(JSON, gson.toJson(request))), true);
                // The answer must be a JSON object. If parsing fails, nothing is stored and the
                // callback gets INTERNAL_ERROR.
                Endpoint endpoint = parse(body, Endpoint.class);
                // apply writes to disk later, but the in-memory value changes at once, so
                // isEndpointSetup is already true when the callback runs.
                preferences.edit().putString(ENDPOINT_ID, endpoint.endpointId).apply();
            }
        }, callback);
    }

    /**
     * Removes this endpoint from the issuing server, which revokes its keys.
     */
    public void unregisterEndpoint(ApiCallback<Void> callback) {
        runInBackground(new Task() {
            @Override
            public void run() throws MobileKeysException {
                String endpointId = preferences.getString(ENDPOINT_ID, null);
                // With no stored id, nothing is sent and the callback still reports success.
                if (endpointId != null) {
                    // Passes false, so a 4xx answer becomes SERVER_COMMUNICATION_FAILED. The id
                    // then stays stored, because the throw skips the removal below.
                    call(new Request.Builder().url(server().resolve("endpoints/" + endpointId)).delete(), false);
                    preferences.edit().remove(ENDPOINT_ID).apply();
                }
            }
        }, callback);
    }

    /**
     * The keys issued to this endpoint in the app's lock service code; none before setup.
     */
    public List<MobileKey> listMobileKeys() throws MobileKeysException {
        List<MobileKey> keys = new ArrayList<>();
        String endpointId = preferences.getString(ENDPOINT_ID, null);
        if (endpointId == null) {
            return keys;
        }
        // For example, endpoint id "e1" with code 1 gives endpoints/e1/keys?lockServiceCode=1
        // relative to the server URL.
        HttpUrl url = server().resolve("endpoints/" + endpointId + "/keys").newBuilder()
                .addQueryParameter("lockServiceCode", String.valueOf(lockServiceCode.getCode()))
                .build();
        // The answer must be a JSON array; an empty array gives an empty list.
        IssuedKey[] issuedKeys = parse(call(new Request.Builder().url(url).get(), false), IssuedKey[].class);
        for (IssuedKey issuedKey : issuedKeys) {
            // Begin and end dates arrive as epoch milliseconds and become Calendars in the
            // device's default time zone.
            keys.add(new MobileKey(issuedKey.cardNumber, calendar(issuedKey.beginDate), calendar(issuedKey.endDate),
                    issuedKey.externalId, issuedKey.label));
        }
        return keys;
    }

    /**
     * The start of the key library: brings this endpoint's keys up to date with the issuing server.
     */
    public void startup(ApiCallback<Void> callback) {
        runInBackground(new Task() {
            @Override
            public void run() throws MobileKeysException {
                // The key list is discarded: success only means the server answered with a
                // readable key list. Without an endpoint id it succeeds without any request.
                listMobileKeys();
            }
        }, callback);
    }

    /**
     * Scans for locks while Bluetooth is on and this device is set up to hold keys, the listener
     * taking the reader sessions; stops otherwise.
     */
    public void updateReaderScanning(ReaderConnectionListener listener) {
        // Both conditions are checked on every call, so calling this after a Bluetooth or setup
        // change starts or stops the scan.
        if (BleSupportHelper.isBleEnabled(context) && isEndpointSetup()) {
            if (bleScanner == null) {
                // The listener of the call that creates the scanner stays with it; listeners
                // passed in later calls are not used.
                bleScanner = new BleScanner(context, new ScanConfiguration(BluetoothMode.NORMAL,
                        new TapOpeningTrigger(context), new TwistAndGoOpeningTrigger(context)), listener);
            }
            bleScanner.startScanning();
        } else if (bleScanner != null) {
            bleScanner.stopScanning();
        }
    }

    /**
     * Lets task bodies throw MobileKeysException, which Runnable.run cannot declare.
     */
    private interface Task {
        void run() throws MobileKeysException;
    }

    /**
     * Runs the task off the main thread and reports its end to the callback on the main thread.
     */
    private void runInBackground(final Task task, final ApiCallback<Void> callback) {
        // Each call gets its own thread, so two running tasks are not ordered against each other.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                    // Exactly one of onSuccess and onFailure is posted, as ApiCallback requires.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(null);
                        }
                    });
                } catch (final MobileKeysException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // ErrorResults turns the key library's exception into the HMAException
                            // that callbacks take.
                            callback.onFailure(ErrorResults.fromException(e));
                        }
                    });
                }
            }
        }).start();
    }

    private static HttpUrl server() {
        return HttpUrl.parse(System.getProperty(SETTING, DEFAULT_SERVER));
    }

    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    private String call(Request.Builder request, boolean setup) throws MobileKeysException {
        // try-with-resources closes the response on every path, including the throws below.
        try (Response response = client.newCall(request.build()).execute()) {
            // The setup check comes first. A setup 404 gives INVALID_INVITATION_CODE, a setup 500
            // gives SERVER_COMMUNICATION_FAILED, and any other call's 404 also gives
            // SERVER_COMMUNICATION_FAILED.
            if (setup && response.code() >= 400 && response.code() < 500) {
                throw new MobileKeysException(MobileKeysException.ErrorCode.INVALID_INVITATION_CODE, null);
            }
            if (!response.isSuccessful()) {
                throw new MobileKeysException(MobileKeysException.ErrorCode.SERVER_COMMUNICATION_FAILED, null);
            }
            return response.body().string();
        } catch (IOException e) {
            throw new MobileKeysException(MobileKeysException.ErrorCode.SERVER_COMMUNICATION_FAILED, e);
        }
    }

    private <T> T parse(String body, Class<T> type) throws MobileKeysException {
        try {
            T value = gson.fromJson(body, type);
            // Gson can return null instead of throwing. That case takes the same path as a parse
            // error, so callers get INTERNAL_ERROR either way.
            if (value == null) {
                throw new JsonParseException("empty answer");
            }
            return value;
        } catch (JsonParseException e) {
            throw new MobileKeysException(MobileKeysException.ErrorCode.INTERNAL_ERROR, e);
        }
    }

    /**
     * Gson maps field names straight to JSON names here, so renaming a field of these classes
     * changes what is sent or read.
     */
    private static class SetupRequest {
        String invitationCode;
    }

    private static class Endpoint {
        String endpointId;
    }

    /**
     * Both dates are epoch milliseconds.
     */
    private static class IssuedKey {
        String cardNumber;
        long beginDate;
        long endDate;
        String externalId;
        String label;
    }
}
