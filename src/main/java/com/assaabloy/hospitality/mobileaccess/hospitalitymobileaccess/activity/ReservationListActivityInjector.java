/*
 * Sets the view model factory on a ReservationListActivity by writing its viewModelFactory field
 * directly, without checks.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ViewModelFactory;

public final class ReservationListActivityInjector {

  public static void injectFactory(ReservationListActivity instance, ViewModelFactory factory) {
    instance.viewModelFactory = factory;
  }
}
