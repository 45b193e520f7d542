/*
 * Local service that, when created, builds session and key storage bound to its own context; it
 * declares no methods or event handling beyond that setup.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.KeyStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage;

import de.greenrobot.event.EventBus;

public class LockInformationService extends LocalService {

    private final EventBus eventBus = EventBus.getDefault();

    private SessionStorage credentials;
    private KeyStorage keyStore;

    @Override
    public void onCreate() {
        super.onCreate();

        credentials = new SessionStorage(this);
        keyStore = new KeyStorage(this);
    }

}
