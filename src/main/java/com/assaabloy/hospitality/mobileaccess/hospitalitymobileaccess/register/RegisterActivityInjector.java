package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.register;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ViewModelFactory;

public final class RegisterActivityInjector {
    /**
     * Sets the factory that RegisterActivity builds its RegisterViewModel with.
     */
    public static void setViewModelFactory(RegisterActivity target, ViewModelFactory viewModelFactory) {
        target.viewModelFactory = viewModelFactory;
    }
}
