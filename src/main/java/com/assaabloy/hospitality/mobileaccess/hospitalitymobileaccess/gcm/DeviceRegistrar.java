package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.DeviceStore;

/**
 * Whether the device's push token is registered, and the bounded retries of a failed registration.
 */
public class DeviceRegistrar {

    private static final String TAG = DeviceRegistrar.class.getSimpleName();
    private static final int MAX_RETRIES = 5;
    private static final long FIRST_RETRY_DELAY_MS = 30_000L;

    /**
     * Shared by the service's instances, each of which makes its own registrar.
     */
    private static int retries;

    private final Context context;
    private final DeviceStore deviceStore;

    public DeviceRegistrar(Context context, DeviceStore deviceStore) {
        this.context = context.getApplicationContext();
        this.deviceStore = deviceStore;
    }

    /**
     * Registered once the server has taken a push token.
     */
    public boolean isRegistered() {
        return deviceStore.getToken() != null;
    }

    public boolean canRetry() {
        return retries < MAX_RETRIES;
    }

    /**
     * Schedules a registration, each retry waiting twice as long as the one before.
     */
    public void retryLater() {
        long delay = FIRST_RETRY_DELAY_MS << retries;
        retries++;
        Log.d(TAG, "Registration retry " + retries + " in " + delay + " ms");
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Intent intent = new Intent(context, UpdateDevicePropertiesService.class);
            intent.setAction("com.assaabloy.hospitality.mobileaccess.ACTION_SCHEDULED_REGISTER");
            JobIntentService.enqueueWork(context, UpdateDevicePropertiesService.class, 2000, intent);
        }, delay);
    }

    /**
     * Drops the retries; a later register request starts counting again.
     */
    public void giveUp() {
        Log.w(TAG, "Registration given up after " + retries + " retries");
        retries = 0;
    }
}
