/*
 * Lists stored bookings and staff assignments in two sections and opens the matching screen on a
 * tap. The storages are injected in onAttach, the two containers are found in onCreateView, and
 * each onResume refills both from the storages, so changes made on other screens show on return.
 * The current section takes current bookings and matching assignments, and the past section takes
 * past bookings and non-matching ones; within each, bookings come first.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.KeyStateIntentFactory;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.StateIntentFactory;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.TransitionHelper;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.transition.ActivityTransition;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyedAssignment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AssignmentStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.UserRole;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.reservation.ReservationWidget;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

import java.util.List;

import javax.inject.Inject;

/**
 * The stored bookings and staff assignments, current ones first and past ones below. A tap opens
 * a booking by its issuing status and an assignment by its key state.
 */
public class ReservationFragment extends Fragment {

    /**
     * Set by injection in onAttach and read only when the lists are filled.
     */
    @Inject
    public ReservationStorage reservationStorage;
    @Inject
    public AssignmentStorage assignmentStorage;

    private LinearLayout currentList;
    private LinearLayout pastList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection runs here, before onCreateView and onResume use the storages.
        HmaApplication.from(requireActivity().getApplication()).getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reservation_fragment, container, false);
        currentList = view.findViewById(R.id.currentReservations);
        pastList = view.findViewById(R.id.pastReservations);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showReservations();
    }

    /**
     * Shows the storages' bookings and assignments again.
     */
    public void showReservations() {
        // May be called from outside at any time; without a view there are no lists to fill, so it
        // returns.
        if (getView() == null) {
            return;
        }
        fill(currentList, reservationStorage.getCurrentReservations(), assignmentStorage.getMatchingAssignments());
        fill(pastList, reservationStorage.getPastReservations(), assignmentStorage.getNonMatchingAssignments());
    }

    private void fill(LinearLayout list, List<Booking> reservations, List<KeyedAssignment> assignments) {
        // Clears old widgets first, so repeated calls replace the list rather than append to it.
        // For example, 2 bookings and 1 assignment give 3 widgets, with the assignment last.
        list.removeAllViews();
        for (Booking reservation : reservations) {
            ReservationWidget widget = new ReservationWidget(requireContext());
            widget.showReservation(reservation);
            // The lambda captures this booking, so each widget opens its own entry.
            widget.setOnClickListener(v -> openReservation(reservation));
            list.addView(widget);
        }
        for (KeyedAssignment assignment : assignments) {
            ReservationWidget widget = new ReservationWidget(requireContext());
            widget.showAssignment(assignment);
            widget.setOnClickListener(v -> openAssignment(assignment));
            list.addView(widget);
        }
    }

    /**
     * Picks the target screen from the booking's state through StateIntentFactory and passes the
     * reservation id with the guest role as a string, starting it with a slide transition.
     */
    private void openReservation(Booking reservation) {
        Activity activity = requireActivity();
        TransitionHelper.startWithTransition(activity,
                new StateIntentFactory(activity).createIntent(reservation.getStateEnum(),
                        reservation.getReservationId(), UserRole.GUEST.toString()),
                ActivityTransition.SLIDE);
    }

    /**
     * Works the same for an assignment, but uses KeyStateIntentFactory keyed by the key state,
     * together with the assignment id and the staff role.
     */
    private void openAssignment(KeyedAssignment assignment) {
        Activity activity = requireActivity();
        TransitionHelper.startWithTransition(activity,
                new KeyStateIntentFactory(activity).createIntent(assignment.getState(),
                        assignment.getAssignmentId(), UserRole.STAFF.toString()),
                ActivityTransition.SLIDE);
    }
}
