/*
 * Tracks in the bound flag whether a client is attached, setting it on bind or rebind and clearing
 * it on unbind.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Local bound service whose binder hands out the service instance itself.
 */
public class LocalService extends Service {

    /**
     * There is one binder per service instance, so every client receives the same object.
     */
    private final LocalBinder binder = new LocalBinder();

    private boolean bound;

    @Override
    public IBinder onBind(Intent intent) {
        bound = true;
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        this.bound = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {
        /**
         * Returns the outer instance directly, which works only for clients in the same process.
         */
        public LocalService getService() {
            return LocalService.this;
        }
    }
}
