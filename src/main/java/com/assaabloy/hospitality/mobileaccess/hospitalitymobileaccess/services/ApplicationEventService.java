/*
 * Receives application event actions as queued background work and hands them to the application
 * object. Bluetooth or location state changes make it recompute the scan state. Lock scanning
 * started, scanning failed and lock feedback actions are passed on with their action string.
 * Callers queue work through startWithAction, and onHandleWork then handles each intent off the
 * main thread.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;

public class ApplicationEventService extends JobIntentService {

    private static final String TAG = ApplicationEventService.class.getSimpleName();

    private HmaApplication app;

    public ApplicationEventService() {

    }

    public static void startWithAction(Context context, String action) {
        Intent intent = new Intent(context, ApplicationEventService.class);
        intent.setAction(action);
        // JobIntentService requires every enqueue for one service class to use the same job id, so
        // 1000 must stay fixed.
        enqueueWork(context, ApplicationEventService.class, 1000, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d(TAG, "onHandleIntent - action: "+intent.getAction());

        // Looked up on each call; an action outside the five listed is ignored.
        app = HmaApplication.from(getApplication());
        Log.d("ServiceTesting", "ServiceTestingApplicationeventService");
        if ("com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.EVENT_BLE_STATE_CHANGED".equals(intent.getAction()) ||
            "com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.EVENT_LOCATION_STATE_CHANGED".equals(intent.getAction())) {
            app.updateScanState();
        } else if ("com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.EVENT_LOCK_SCANNING_STARTED".equals(intent.getAction()) ||
                   "com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.EVENT_LOCK_SCANNING_FAILED".equals(intent.getAction()) ||
                   "com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.EVENT_LOCK_FEEDBACK_RECEIVED".equals(intent.getAction())) {
            app.onLockEvent(intent.getAction());
        }
    }
}
