/*
 * Sets the view model factory on a RequestKeyActivity by writing its viewModelFactory field
 * directly.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ViewModelFactory;

public final class RequestKeyActivityInjector {

  public static void injectFactory(RequestKeyActivity instance, ViewModelFactory factory) {
    instance.viewModelFactory = factory;
  }
}
