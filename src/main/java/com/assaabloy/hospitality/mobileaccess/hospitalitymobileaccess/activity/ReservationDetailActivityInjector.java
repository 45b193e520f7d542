/*
 * Sets the view model factory on a ReservationDetailActivity by writing its viewModelFactory field
 * directly, without checks.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ViewModelFactory;

public final class ReservationDetailActivityInjector {

    public static void injectFactory(ReservationDetailActivity instance, ViewModelFactory factory) {
        instance.viewModelFactory = factory;
    }
}
