/*
 * Chooses the activity to open for either an account registration state or a reservation's
 * IssuingStatus, and builds the Intent for it. Registration states are matched in a switch.
 * Issuing statuses go through a static map that each constructor call fills. Both paths fall back
 * to ReservationListActivity. Intents built for an issuing status carry the reservation id and
 * user type as extras; intents built for a registration state carry none.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.IssuingStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.register.RegisterActivity;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AccountStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * This class has the purpose of launching the correct activity
 * for the current key state.
 */
public class StateIntentFactory {

    private static final String TAG = StateIntentFactory.class.getSimpleName();

    /**
     * Shared by all instances and filled only by the constructor. Before the first instance
     * exists, every lookup falls back to the list.
     */
    private static Map<IssuingStatus, Class<? extends Activity>> stateActivities = new HashMap<>();

    private final Context context;

    public StateIntentFactory(Context context) {
        this.context = context;
        stateActivities.put(IssuingStatus.NOT_READY_FOR_KEY_ISSUING, ReservationDetailActivity.class);
        // Both check-in waits and the key transfer request wait share CheckInActivity.
        stateActivities.put(IssuingStatus.WAITING_FOR_CHECK_IN, CheckInActivity.class);
        stateActivities.put(IssuingStatus.WAITING_FOR_CHECK_IN_SCANDIC, CheckInActivity.class);
        stateActivities.put(IssuingStatus.WAITING_FOR_KEY_TRANSFER_REQUEST, CheckInActivity.class);
        // Not being ready for check-in opens RequestKeyActivity, not the check-in screen.
        stateActivities.put(IssuingStatus.NOT_READY_FOR_CHECK_IN, RequestKeyActivity.class);
        stateActivities.put(IssuingStatus.KEY_ISSUED, ReservationDetailActivity.class);
        stateActivities.put(IssuingStatus.WAITING_FOR_BACKEND_TO_ISSUE_KEY, ReservationDetailActivity.class);
        stateActivities.put(IssuingStatus.WAITING_FOR_FRONT_DESK_TO_ISSUE_KEY, ReservationDetailActivity.class);
        stateActivities.put(IssuingStatus.WAITING_FOR_FRONT_DESK_TO_ISSUE_KEY_IN_PERSON,
                ReservationDetailActivity.class);
        stateActivities.put(IssuingStatus.WAITING_FOR_FRONT_DESK_TO_REISSUE_KEY_IN_PERSON,
                ReservationDetailActivity.class);
        stateActivities.put(IssuingStatus.KEY_REVOKED, ReservationDetailActivity.class);
        stateActivities.put(IssuingStatus.ERROR_WHILE_ISSUING_KEY, ReservationDetailActivity.class);
    }

    //access's state intent factory
    public Intent createIntentForState(AccountStatus.RegistrationState state) {
        // A null state throws at state.name() before any activity is chosen.
        Log.d(TAG, "launchActivityForState, state: " + state.name());
        return new Intent(context, activityForState(state));
    }

    private Class<? extends Activity> activityForState(AccountStatus.RegistrationState state) {
        // Example: UNREGISTERED gives RegisterActivity, AWAITING_CONFIRMATION gives
        // AwaitingConfirmationActivity, and any other registration state gives the reservation
        // list.
        switch (state) {
            case UNREGISTERED:
                return RegisterActivity.class;
            case AWAITING_CONFIRMATION:
                return AwaitingConfirmationActivity.class;

            default:
                return ReservationListActivity.class;
        }
    }

    // reservation's issuingStatus intent factory
    public Intent createIntent(IssuingStatus issuingStatus, String reservationId, String userType) {
        Log.d(TAG, ": " + issuingStatus);
        Intent intent = new Intent(context, activityForIssuingStatus(issuingStatus));
        // The reservation id and user type travel as the extras built by ReservationBundles.createArgs,
        // so the target activity reads them from there.
        intent.putExtras(ReservationBundles.createArgs(reservationId, userType));
        return intent;
    }

    private static Class<? extends Activity> activityForIssuingStatus(IssuingStatus issuingStatus) {
        // Statuses without an entry open the list. For example,
        // WAITING_FOR_MOBILE_APP_TO_ISSUE_KEY is not put in the map, so it opens
        // ReservationListActivity.
        if (stateActivities.get(issuingStatus) != null) {
            return stateActivities.get(issuingStatus);
        }
        return ReservationListActivity.class;
    }

    /**
     * Compares exact classes, so an activity that only extends the mapped one does not match.
     */
    boolean isActivityFor(IssuingStatus issuingStatus, Activity activity) {
        return activity.getClass() == activityForIssuingStatus(issuingStatus);
    }
}
