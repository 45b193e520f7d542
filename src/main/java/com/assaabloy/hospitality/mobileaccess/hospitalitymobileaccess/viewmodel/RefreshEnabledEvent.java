package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.viewmodel;

/**
 * Turns the pull-to-refresh gesture of the shown reservation screen off or back on.
 */
public class RefreshEnabledEvent {

    private final boolean enabled;

    public RefreshEnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
