/*
 * Stores the registration state in the account_status preferences as the enum constant's name and
 * reads it back by that name.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation;

import android.content.Context;

/**
 * Keeps the account's registration state.
 */
public class AccountStatus extends BaseStorage {

    public enum RegistrationState {
        UNREGISTERED,
        AWAITING_CONFIRMATION,
        REGISTERED
    }

    public AccountStatus(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "account_status";
    }

    /**
     * Defaults to UNREGISTERED when never saved.
     */
    public RegistrationState getRegistrationState() {
        // valueOf throws IllegalArgumentException for a stored name that matches no constant, so
        // renaming a constant breaks values already stored.
        return RegistrationState.valueOf(getString("prefs_registration_state", RegistrationState.UNREGISTERED.name()));
    }

    public void setRegistrationState(RegistrationState state) {
        putString("prefs_registration_state", state.name());
    }
}
