/*
 * Maps a KeyState to the activity that handles it and builds an Intent for that activity, carrying
 * the reservation id and user type. The table is static and is filled by the constructor, so
 * lookups find entries only after an instance has been created. A state with no entry opens
 * ReservationListActivity.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyState;

import java.util.HashMap;
import java.util.Map;

/**
 * This class has the purpose of launching the correct activity
 * for the current key state.
 */
public class KeyStateIntentFactory {

    private static final String TAG = KeyStateIntentFactory.class.getSimpleName();

    /**
     * Shared by all instances. Each constructor call puts the same pairs again, so the contents
     * stay the same.
     */
    private static Map<KeyState, Class<? extends Activity>> stateActivities = new HashMap<>();

    private final Context context;

    public KeyStateIntentFactory(Context context) {
        this.context = context;
        stateActivities.put(KeyState.WITHOUT_ACCESS_POINT, ReservationDetailActivity.class);
        stateActivities.put(KeyState.CHECKIN_NOT_REQUESTED, CheckInActivity.class);
        stateActivities.put(KeyState.KEY_NOT_ALLOWED, RequestKeyActivity.class);
        stateActivities.put(KeyState.CHECKED_IN_ON_OTHER_DEVICE, ReservationDetailActivity.class);
        stateActivities.put(KeyState.KEY_ARRIVED, ReservationDetailActivity.class);
        stateActivities.put(KeyState.KEY_AWAITING, ReservationDetailActivity.class);
        stateActivities.put(KeyState.KEY_REVOKED, ReservationDetailActivity.class);
        stateActivities.put(KeyState.ERROR_IN_ISSUE_KEY, ReservationDetailActivity.class);
    }

    public Intent createIntent(KeyState keyState, String reservationId, String userType) {
        Log.d(TAG, ": " + keyState);
        Intent intent = new Intent(context, activityForKeyState(keyState));
        // The extras come from ReservationBundles.createArgs, so the target activity reads the ids
        // from that bundle.
        intent.putExtras(ReservationBundles.createArgs(reservationId, userType));
        return intent;
    }

    private static Class<? extends Activity> activityForKeyState(KeyState keyState) {
        // Example: KEY_ARRIVED gives ReservationDetailActivity and CHECKIN_NOT_REQUESTED gives
        // CheckInActivity. A null state or one without an entry gives the list.
        if (stateActivities.get(keyState) != null) {
            return stateActivities.get(keyState);
        }

        return ReservationListActivity.class;
    }

    /**
     * Compares exact classes, so a subclass of the mapped activity returns false.
     */
    boolean isActivityFor(KeyState keyState, Activity activity) {
        return activity.getClass() == activityForKeyState(keyState);
    }
}
