package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess;

/**
 * Build settings of this app.
 */
public final class BuildConfig {

    public static final String FLAVOR = "STUDENTLIVING";

    private BuildConfig() {
    }
}
