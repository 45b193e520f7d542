/*
 * Sets the view model factory on a ReservationBaseActivity by writing its package-visible factory
 * field directly.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ViewModelFactory;

public final class ReservationBaseActivityInjector {

    public static void injectFactory(ReservationBaseActivity instance, ViewModelFactory factory) {
        instance.factory = factory;
    }
}
