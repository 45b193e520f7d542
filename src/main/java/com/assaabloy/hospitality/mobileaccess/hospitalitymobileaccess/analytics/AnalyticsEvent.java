/*
 * Values passed to Analytics.logEvent. Each one is logged by its constant name, so renaming a
 * constant changes the logged text.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics;

/**
 * User actions and lock events that are recorded.
 */
public enum AnalyticsEvent {
    CHANGED_CRASHLYTICS_SETTING,
    CONNECTION_COMPLETED,
    CONNECTION_FAILED,
    CONTACT_SERVICE_REQUEST,
    DONE_ONBOARDING,
    PULL_TO_REFRESH,
    RE_REGISTER,
    SKIP_ONBOARDING,
    UNREGISTER,
    VIEW_HOTEL_ADDRESS,
    VIEW_HOTEL_CONTACTS,
    VIEW_HOTEL_WEBSITE
}
