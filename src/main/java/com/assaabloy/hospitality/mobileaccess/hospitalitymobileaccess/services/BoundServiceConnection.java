/*
 * Client-side connection to a LocalService. bind records whether the system accepted the binding,
 * and once the binder arrives the service instance is kept and onServiceReady fires.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public abstract class BoundServiceConnection<T extends LocalService> implements ServiceConnection {

    private static final String logTag = BoundServiceConnection.class.getSimpleName();
    private T service;
    private boolean connected;
    private boolean bound;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Binders of any other type are ignored, which leaves connected false and onServiceReady
        // uncalled.
        if (service instanceof LocalService.LocalBinder) {
            LocalService.LocalBinder binder = (LocalService.LocalBinder) service;

            try {
                this.service = (T) binder.getService();
                // Set before onServiceReady so the subclass can call getService and isConnected
                // from inside that method.
                connected = true;
                onServiceReady();
            } catch (ClassCastException e) {
                Log.w(logTag, "Failed to bind to service", e);
                this.service = null;
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        // bound stays true here, so unbind is still required after the system drops the service.
        connected = false;
    }

    public abstract void onServiceReady();

    /**
     * Binds the service with BIND_AUTO_CREATE. unbind undoes it, whether or not the connection has
     * been made yet.
     */
    public void bind(Context context, Intent intent) {
        // If bindService returns false, bound stays false and a later unbind does nothing.
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public void unbind(Context context) {
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public T getService() {
        return service;
    }
}
