/*
 * Drives a mobile-key enrollment from its progress dialog through to completion. startEnrollment
 * stores the reservation id, ETA and user role, shows an EnrollProgressDialog and starts
 * EnrollService. The onEventMainThread handlers then react to what the services post on the
 * EventBus. An EnrollEvent starts a reservation update for the guest role or an assignment update
 * for any other role, step events change the dialog text, and request events end in a completion
 * or error message. The constructor looks the dialog up under one fixed tag, so a recreated
 * controller gets the ids back from the dialog's arguments. Subclasses supply the string resources
 * and the reaction to a cancel.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.DialogHelper;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.IssuingStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.AssignmentRequestEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.ReservationRequestEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events.AssignmentCheckInEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events.CheckInResultEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events.EnrollEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.events.EnrollStateEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.EnrollProgressDialog;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AssignmentStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.EnrollService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.SyncAssignmentService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.SyncReservationService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.UpdateAssignmentService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.UpdateReservationService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.UserRole;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

import de.greenrobot.event.EventBus;

public abstract class BaseEnrollmentController {

    private static final String TAG = BaseEnrollmentController.class.getSimpleName();

    /**
     * One listener serves both a newly created dialog and a restored one, so retry and cancel
     * always come back into this controller's state.
     */
    private final EnrollProgressDialog.ProgressListener dialogListener = new EnrollProgressDialog.ProgressListener() {
        @Override
        public void onRetry(String reservationId, String eta) {
            // A retry takes its ids from the dialog and replaces what startEnrollment stored.
            BaseEnrollmentController.this.reservationId = reservationId;
            BaseEnrollmentController.this.eta = eta;
            // EnrollService.start takes only the context, so the EnrollEvent handler later reads
            // the ids stored just above.
            EnrollService.start(context);
        }

        @Override
        public void onCancel(String message) {
            // The dialog's message is ignored here and the reaction is left to the subclass.
            onEnrollmentDismissed();
        }
    };

    private final FragmentManager fragmentManager;
    /**
     * Must be the HmaApplication itself, because the constructor casts it to reach the component
     * that injects the storages.
     */
    final Context context;
    private EnrollProgressDialog enrollDialog;
    private final DialogHelper dialogHelper;

    /**
     * Filled by the application component's inject call in the constructor; the EnrollEvent and
     * EnrollStateEvent handlers look reservations up here.
     */
    ReservationStorage reservationStore;

    /**
     * Also injected in the constructor; the EnrollEvent handler for non-guest roles reads the
     * assignment state from it.
     */
    AssignmentStorage assignmentStore;

    private EventBus eventBus;
    /**
     * Compared with UserRole.GUEST's string in the EnrollEvent handler, so startEnrollment or a
     * restored dialog must set it before that event arrives, or the comparison throws.
     */
    private String userRole;
    private String reservationId;
    private String eta;

    /**
     * The dialog lookup runs last, after the storages are injected and the fields set, so a dialog
     * left by an earlier instance is picked up straight away.
     */
    public BaseEnrollmentController(final Context context, final FragmentManager fragmentManager,
                                    DialogHelper dialogHelper, EventBus eventBus) {
        ((HmaApplication)context).getAppComponent().inject(this);
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.dialogHelper = dialogHelper;
        this.eventBus = eventBus;
        restoreEnrollDialog();
    }

    private void restoreEnrollDialog() {
        // This is the same tag that startEnrollment shows the dialog under, so only that progress
        // dialog is found.
        enrollDialog = (EnrollProgressDialog) dialogHelper.findDialog(fragmentManager, "update_reservation_progress_dialog");
        if (enrollDialog == null) {
            return;
        }

        // The enrollment the dialog was shown for, which the event handlers read.
        reservationId = enrollDialog.requireArguments().getString(EnrollProgressDialog.ARG_RESERVATION_ID);
        eta = enrollDialog.requireArguments().getString(EnrollProgressDialog.ARG_ETA);
        userRole = enrollDialog.requireArguments().getString(EnrollProgressDialog.ARG_USER_ROLE);
        // Points the dialog's retry and cancel at this instance's listener rather than at one from
        // an earlier controller.
        enrollDialog.setListener(dialogListener);
        // A restored dialog has no view yet, so it is kept once it is added again.
        if (!enrollDialog.isAdded()) {

            enrollDialog.dismiss();
        }
    }

    /**
     * Must run before an EnrollEvent arrives, because that handler reads the userRole and
     * reservationId stored here; the dialog keeps them for a recreated controller.
     */
    final void startEnrollment(final String reservationId, final String eta, final String userRole) {

        this.reservationId = reservationId;
        this.eta = eta;
        this.userRole = userRole;

        // The ids go into the dialog's arguments, and restoreEnrollDialog reads them back after
        // recreation.
        enrollDialog = EnrollProgressDialog.newInstance(this.reservationId, this.eta, this.userRole);
        enrollDialog.setMessage(R.string.mobile_access_initialzation_message);
        enrollDialog.setListener(dialogListener);
        dialogHelper.showDialog(fragmentManager, enrollDialog, "update_reservation_progress_dialog");
        EnrollService.start(context);
    }

    /**
     * True only while a dialog exists and is currently visible. A stored but hidden dialog returns
     * false.
     */
    boolean isEnrollDialogShowing() {
        return enrollDialog != null && enrollDialog.isVisible();
    }

    public void onEventMainThread(final EnrollEvent event) {
        // Sticky events stay on the bus until they are removed, so removing this one first keeps a
        // re-registered subscriber from handling the same result twice.
        eventBus.removeStickyEvent(event);

        if (event.hasError()) {
            handleError(event.getError());
        } else if (userRole.equals(UserRole.GUEST.toString())) {
            boolean isHandOutIssue = reservationStore.findReservation(reservationId)
                      .getStateEnum()
                      == IssuingStatus.WAITING_FOR_MOBILE_APP_TO_ISSUE_KEY;
            UpdateReservationService.startUpdate(context, reservationId, eta, isHandOutIssue);
        } else {
            // Non-guest roles update the assignment that has the same id and pass its current
            // state name. findAssignment must return an entry.
            UpdateAssignmentService.startUpdate(context, reservationId, assignmentStore.findAssignment(reservationId).getState().name());
        }
    }

    public void onEventMainThread(final EnrollStateEvent event) {
        Log.d("HandoutIssue", "Base UpdateReservationService");
        // The event's own reservation id decides the hand-out flag, not the stored one. With a
        // null id the flag stays false.
        String eventReservationId = event.getReservationId();
        boolean isHandOutIssue = false;
        if (eventReservationId != null) {
            isHandOutIssue = reservationStore.findReservation(eventReservationId)
                    .getStateEnum()
                    == IssuingStatus.WAITING_FOR_MOBILE_APP_TO_ISSUE_KEY;
        }

        // Step text is shown only while a dialog exists. The subclass maps the step and the flag
        // to a string resource.
        if (hasEnrollDialog()) {
            enrollDialog.setMessage(messageFor(event.getStep(), isHandOutIssue));
        }
    }

    public void onEventMainThread(CheckInResultEvent checkInResultEvent) {
        Log.d(TAG, "onEvent for checkInResult");
        eventBus.removeStickyEvent(checkInResultEvent);
        // A check-in result only starts a reservation sync; the dialog is left untouched.
        SyncReservationService.start(context);
    }

    public void onEventMainThread(AssignmentCheckInEvent assignmentCheckInResultEvent) {
        Log.d(TAG, "onEvent for checkInResult");
        eventBus.removeStickyEvent(assignmentCheckInResultEvent);
        // The assignment counterpart of the check-in handler above, starting an assignment sync
        // instead.
        SyncAssignmentService.start(context);
    }

    public void onEventMainThread(final ReservationRequestEvent event) {
        eventBus.removeStickyEvent(event);

        // Without a dialog the result is dropped once the sticky event has been removed.
        if (hasEnrollDialog()) {
            if (event.hasError()) {
                handleError(event.getError());
            } else {
                // Without an error, the dialog gets the subclass's completion text.
                enrollDialog.showCompletion(completionMessage());
            }
        }
    }

    public void onEventMainThread(final AssignmentRequestEvent event) {
        eventBus.removeStickyEvent(event);

        if (hasEnrollDialog()) {
            if (event.hasError()) {
                handleError(event.getError());
            } else {
                enrollDialog.showCompletion(completionMessage());
            }
        }
    }

    /**
     * If DialogHelper handles the error code itself, the progress dialog is dismissed. Otherwise
     * the dialog shows the subclass's message for that error. Without a dialog nothing happens.
     */
    private void handleError(HMAException error) {
        if (!hasEnrollDialog()) {
            return;
        }

        if (dialogHelper.handleErrorCode(error.getErrorCode(), fragmentManager)) {

            enrollDialog.dismiss();

        } else {
            enrollDialog.showError(errorMessageFor(error));
        }
    }

    private boolean hasEnrollDialog() {
        return this.enrollDialog != null;
    }

    /**
     * Returns the string resource for a step, given whether the reservation waits for the app to
     * issue the key.
     */
    abstract int messageFor(UpdateReservationService.ReservationUpdateStep step, boolean isHandOutIssue);
    /**
     * String resource shown when a reservation or assignment request finishes without error.
     */
    abstract int completionMessage();
    /**
     * Called when the user cancels the progress dialog.
     */
    abstract void onEnrollmentDismissed();
    /**
     * String resource for an error whose code DialogHelper did not handle.
     */
    abstract int errorMessageFor(HMAException error);
}
