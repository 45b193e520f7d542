package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ViewModelFactory;

public final class ActivitySyncBinder {

    /**
     * Writes the field directly, so viewModelFactory must stay visible within this package.
     */
    public static void injectFactory(ApplicationSyncActivity injectionTarget, ViewModelFactory viewModelFactory) {
        injectionTarget.viewModelFactory = viewModelFactory;
    }
}
