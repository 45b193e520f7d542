/*
 * Tells the server to update this device's endpoint ahead of an uninstall, as a started service. A
 * flag keeps a second start from sending another request while one is pending. Both outcomes are
 * recorded in analytics. A sticky UninstallEvent then carries the error, which is null on success,
 * and the service stops.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.Analytics;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.AnalyticsScreen;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.ApiCallback;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.event.UninstallEvent;

import de.greenrobot.event.EventBus;

public class UninstallEndpointService extends Service {

    private static final String TAG = UninstallEndpointService.class.getSimpleName();

    private final EventBus eventBus = EventBus.getDefault();

    /**
     * Set in onStartCommand and reset only in finishUninstall, so it stays true from the request
     * until its callback.
     */
    private boolean uninstalling;

    public UninstallEndpointService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only one endpoint update at a time
        if (!uninstalling) {
            uninstalling = true;
            updateEndpoint();
        }
        // Repeated starts still return the default start mode even when they are ignored.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void updateEndpoint() {
        Log.d(TAG, "Updating endpoint. Expecting uninstall.");

        HmaApplication.from(getApplication()).getMobileAccessService().uninstallEndpoint(new ApiCallback<Void>() {

            @Override
            public void onSuccess(Void v) {
                Analytics.trackScreen(AnalyticsScreen.UNINSTALL_ENDPOINT);
                finishUninstall(null);
            }

            @Override
            public void onFailure(HMAException error) {
                Analytics.logError(AnalyticsScreen.UNINSTALL_ENDPOINT, error);
                finishUninstall(error);
            }

        });
    }

    private void finishUninstall(HMAException error) {
        // Cleared before posting and stopping, so a start arriving after this point sends a new
        // request.
        uninstalling = false;
        eventBus.postSticky(new UninstallEvent(error));
        stopSelf();
    }

}
