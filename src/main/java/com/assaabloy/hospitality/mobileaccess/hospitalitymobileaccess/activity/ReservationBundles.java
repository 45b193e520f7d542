package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import android.content.Intent;
import android.os.Bundle;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyedAssignment;

/**
 * Reads and writes the reservation id and user type under two fixed keys. The same keys are used
 * for intents, arguments and saved state.
 */
public final class ReservationBundles {

    /**
     * Creates arguments that describes the reservation to be shown.
     *
     * @param reservationId the unique identifier of the reservation.
     * @param userType the reservation type.
     *
     * @return the bundle object containing the arguments
     */
    public static Bundle createArgs(String reservationId, String userType) {
        Bundle args = new Bundle();
        // readExtra reads these exact keys back, so renaming one here breaks restoring the screen.
        args.putString("bundle_key_reservation_id", reservationId);
        args.putString("bundle_key_type", userType);
        return args;
    }

    /**
     * Obtains the reservation identifier.
     *
     * @param intent the intent to read from, if the bundle is not available.
     * @param savedInstanceState the bundle to read from, if available.
     *
     * @return the reservation identifier. Returns <i>null</i>, if not found
     */
    public static String getReservationId(Intent intent, Bundle savedInstanceState) {
        return readExtra(intent, savedInstanceState, "bundle_key_reservation_id");
    }

    /**
     * Obtains the reservation user type.
     *
     * @param intent the intent to read from, if the bundle is not available.
     * @param savedInstanceState the bundle to read from, if available.
     *
     * @return the reservation user type. Returns <i>null</i>, if not found
     */
    static String getUserType(Intent intent, Bundle savedInstanceState) {
        return readExtra(intent, savedInstanceState, "bundle_key_type");
    }

    /**
     * Stores the values from the passed reservation to the specified bundle.
     * If the reservation is null, nothing happens.
     *
     * @param bundle the bundle to store the values in.
     * @param reservation the reservation to extract values from.
     * @param userType the user type of the values.
     */
    static void putGuestReservation(Bundle bundle, Booking reservation, String userType) {
        if (reservation != null) {
            // The keys match createArgs, so a recreated activity finds the saved id and type.
            bundle.putString("bundle_key_reservation_id", reservation.getReservationId());
            bundle.putString("bundle_key_type", userType);
        }
    }

    /**
     * Stores the values from the passed assignment to the specified bundle.
     * If the assignment is <i>null</i>, nothing happens.
     *
     * @param bundle the bundle to store the values in.
     * @param keyedAssignment the assignment to extract the values from.
     * @param userType the user type of the values.
     */
    static void putStaffReservation(Bundle bundle, KeyedAssignment keyedAssignment, String userType) {
        if (keyedAssignment != null) {
            bundle.putString("bundle_key_reservation_id", keyedAssignment.getAssignmentId());
            bundle.putString("bundle_key_type", userType);
        }
    }

    /**
     * Reads the requested bundle extra from the specified bundle or from the specified intent
     * extra. The bundle extra is read, if available, from the specified bundle and if not found
     * there, it is sought from the intent extra.
     * If it is not found at all, then <i>null</i> is returned.
     *
     * @param intent the intent to read from.
     * @param bundle the bundle to read from.
     * @param name the name of the extra to read.
     * @param <T> the type of the extra to be read.
     *
     * @return the extra read from either the bundle or the intent extra, if available. If not
     * found at all, then <i>null</i>.
     */
    @SuppressWarnings("SameParameterValue")
    private static <T> T readExtra(Intent intent, Bundle bundle, String name) {
        // Saved state is checked first. After recreation it holds the reservation currently shown,
        // which may differ from the one in the launching intent.
        if (bundle != null && bundle.containsKey(name)) {
            //noinspection unchecked
            return (T) bundle.get(name);
        }

        // The extras are read only after hasExtra succeeds, which means they are present.
        if (intent.hasExtra(name)) {
            //noinspection unchecked
            return (T) intent.getExtras().get(name);
        }

        return null;
    }
}
