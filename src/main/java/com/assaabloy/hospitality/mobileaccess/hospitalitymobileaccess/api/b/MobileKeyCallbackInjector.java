package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.b;

import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;

public final class MobileKeyCallbackInjector {

    /**
     * Sets the target's mobileKeySetupApi; the field must stay package-visible.
     */
    public static void injectMobileKeySetupApi(MobileKeyCallback target, MobileKeySetupApi mobileKeySetupApi) {
        target.mobileKeySetupApi = mobileKeySetupApi;
    }

    /**
     * Sets the listener that takes the reader sessions of the lock scanning.
     */
    public static void injectReaderConnectionListener(MobileKeyCallback target, ReaderConnectionListener listener) {
        target.readerConnectionListener = listener;
    }
}
