/*
 * Asks the server whether the installed app version must be updated and passes the answer to the
 * rest of the app as a sticky ForceUpdateEvent. The event holds either the response or the error,
 * with the other slot null. The service keeps no state of its own; each checkForceUpdate call
 * sends one request.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.ApiCallback;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.ForceUpdateResponse;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events.ForceUpdateEvent;

import de.greenrobot.event.EventBus;

public class ForceUpdateService extends LocalService {

    private final EventBus  eventBus = EventBus.getDefault();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * appType, platform and version are passed through unchanged; a later call's event replaces
     * the sticky event left by an earlier one.
     */
    public void checkForceUpdate(String appType, String platform, String version) {
        HmaApplication.from(getApplication()).getMobileAccessService().checkForceUpdate(appType, platform, version, new ApiCallback<ForceUpdateResponse>() {

            @Override
            public void onSuccess(ForceUpdateResponse response) {

                eventBus.postSticky(new ForceUpdateEvent(response, null));

            }

            @Override
            public void onFailure(HMAException error) {

                eventBus.postSticky(new ForceUpdateEvent(null, error));
            }
        });
    }
}
