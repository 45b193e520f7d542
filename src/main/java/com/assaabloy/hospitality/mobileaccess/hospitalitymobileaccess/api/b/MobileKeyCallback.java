package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.b;

import android.util.Log;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.ApiCallback;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.feedback.MessageHandler;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;

import javax.inject.Inject;

/**
 * The app's mobile keys handler: runs the key library's start transaction and reports its end to
 * the given callback on the main thread, keeps the scanning for locks up to date and takes the
 * lock events.
 */
public class MobileKeyCallback {

    private static final String TAG = MobileKeyCallback.class.getSimpleName();

    @Inject
    MobileKeySetupApi mobileKeySetupApi;

    @Inject
    ReaderConnectionListener readerConnectionListener;

    public void startTransaction(ApiCallback<Void> callback) {
        mobileKeySetupApi.startup(callback);
    }

    public void updateScanState() {
        mobileKeySetupApi.updateReaderScanning(readerConnectionListener);
    }

    public void onLockEvent(String action) {
        Log.d(TAG, "Lock event: " + action + ", last feedback: " + MessageHandler.getInstance().getFeedback());
    }
}
