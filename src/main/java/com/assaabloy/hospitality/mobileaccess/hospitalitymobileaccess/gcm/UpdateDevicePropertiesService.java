/*
 * Background work that obtains the device's push token and name, reports them to the server, and
 * then keeps the sent values in DeviceStore. start enqueues a register action, which onHandleWork
 * runs only while the device is not yet registered; a scheduled-register action runs regardless.
 * Failures that look temporary are handed to DeviceRegistrar, which decides whether to retry later
 * or give up. A static lock keeps two registrations in the process from overlapping.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.ErrorCode;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.DeviceStore;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;
import com.jaredrummler.android.device.DeviceName;

import java.io.IOException;

/**
 * Updates device properties server side, such as gcm token and name.
 */
public class UpdateDevicePropertiesService extends JobIntentService {

    private static final String TAG = UpdateDevicePropertiesService.class.getSimpleName();
    private static final GcmHelper registrationHelper = new GcmHelper();
    private static final Object LOCK = new Object();
    private static final DeviceNameProvider deviceNameProvider = new DeviceNameProvider();

    private DeviceRegistrar deviceRegistrar;
    private DeviceStore deviceStore;


    /**
     * Starts the service to register with gcm, etc.
     *
     * @param context Context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UpdateDevicePropertiesService.class);
        intent.setAction("com.assaabloy.hospitality.mobileaccess.ACTION_REGISTER");
        // JobIntentService expects a single job id per service class, so every call to start uses
        // the same value.
        enqueueWork(context, UpdateDevicePropertiesService.class, 2000, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        deviceStore = new DeviceStore(this);
        deviceRegistrar = new DeviceRegistrar(this, deviceStore);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d(TAG, "onHandleIntent");

        // An ACTION_REGISTER intent for an already registered device yields false, and the work
        // does nothing. An ACTION_SCHEDULED_REGISTER intent yields true whatever the registration
        // state. Any other action, including a null one, yields false.
        boolean register =
                ("com.assaabloy.hospitality.mobileaccess.ACTION_REGISTER".equals(intent.getAction()) && !deviceRegistrar.isRegistered())
                        || "com.assaabloy.hospitality.mobileaccess.ACTION_SCHEDULED_REGISTER".equals(intent.getAction());

        if (register) {
            synchronized (LOCK) {
                // Without Play services, no new token can be fetched. After the error resolution
                // attempt, the last stored token is sent again together with the current device
                // name.
                if (registrationHelper.isPlayServicesAvailable(this)) {
                    registerWithGcm();
                } else {
                    registrationHelper.resolvePlayServicesError(this);
                    sendRegistrationToServer(deviceStore.getToken(), deviceNameProvider.getDeviceName());
                }
            }
        }
    }

    private void registerWithGcm() {
        // This call might fail, for example because of a network issue.
        // On a timeout or an unavailable service, try again later.
        try {
            String gcmToken = registrationHelper.getGcmToken();
            sendRegistrationToServer(gcmToken, deviceNameProvider.getDeviceName());
        }
        catch (IOException e) {
            Log.w(TAG, "Error registering to gcm", e);
            String message = e.getMessage();
            // Only these two messages count as temporary. Any other IOException is logged and not
            // retried.
            if ("TIMEOUT".equals(message) || "SERVICE_NOT_AVAILABLE".equals(message)) {
                scheduleRetry();
            }
        }
    }

    /**
     * A fresh SessionStorage is read on each call, so the current token, guest id and app instance
     * id are sent. The store is updated only after the server call returns without an exception,
     * so DeviceStore keeps the values the server accepted. An UNAUTHORIZED error schedules no
     * retry; every other HMAException goes through scheduleRetry.
     */
    private void sendRegistrationToServer(String gcmToken, String name) {

        SessionStorage sessionStore = new SessionStorage(this);
        try {
            HmaApplication.from(getApplication()).getMobileAccessService()
                    .updateDeviceProperties(sessionStore.getToken(), sessionStore.getGuestId(), sessionStore.getAppInstanceId(), gcmToken, name);

            Log.d(TAG, "Did send gcm registration id to server, token: " + gcmToken);
            deviceStore.setToken(gcmToken);

            Log.d(TAG, "Did send device name to server, name: " + name);
            deviceStore.setName(name);
        }
        catch (HMAException e) {
            Log.w(TAG, "Failed to send gcm registration id to server", e);
            if (e.getErrorCode() != ErrorCode.UNAUTHORIZED) {
                scheduleRetry();
            }
        }
    }

    /**
     * DeviceRegistrar decides whether attempts remain. If none do, giveUp is called instead of
     * scheduling another try.
     */
    private void scheduleRetry() {
        if (deviceRegistrar.canRetry()) {
            deviceRegistrar.retryLater();
        } else {
            deviceRegistrar.giveUp();
        }
    }

    static class DeviceNameProvider {
        /**
         * Wraps the library's static lookup so the service obtains the name through the shared
         * provider instance.
         */
        String getDeviceName() {
            return DeviceName.getDeviceName();
        }
    }
}
