package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics;

/**
 * A screen that names itself for analytics.
 */
public interface SettingsEventListener {
    String getScreenName();
}
