package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.b.MobileKeySetupApi;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.keys.MobileKeyProvider;
import com.assaabloy.mobilekeys.api.MobileKeysException;

/**
 * Hands out the keys currently issued to this device.
 */
public class MobileKeySetupManager {

    private final MobileKeySetupApi mobileKeySetupApi;

    public MobileKeySetupManager(MobileKeySetupApi mobileKeySetupApi) {
        this.mobileKeySetupApi = mobileKeySetupApi;
    }

    /**
     * Asks the issuing server, so this must run off the main thread.
     */
    public MobileKeyProvider getKeyProvider() throws MobileKeysException {
        return new MobileKeyProvider(mobileKeySetupApi.listMobileKeys());
    }
}
