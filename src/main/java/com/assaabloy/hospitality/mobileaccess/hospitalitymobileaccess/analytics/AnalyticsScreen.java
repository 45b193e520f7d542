package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics;

/**
 * Screens and flows whose showing and errors are recorded.
 */
public enum AnalyticsScreen {
    APPLICATION_STARTUP,
    GET_KEYS,
    UNINSTALL_ENDPOINT
}
