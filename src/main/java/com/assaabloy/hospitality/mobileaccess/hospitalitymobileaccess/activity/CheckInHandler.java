/*
 * Runs guest check-in on top of BaseEnrollmentController's enrollment flow. startCheckIn passes
 * the reservation id and eta to startEnrollment together with the GUEST role. The overrides supply
 * the base class with the texts it needs: one per update step, one for errors and one for
 * completion. When the enrollment is dismissed, the CheckInCallback is notified.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.DialogHelper;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.ErrorMessageFormatter;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.UpdateReservationService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.UserRole;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

import de.greenrobot.event.EventBus;

class CheckInHandler extends BaseEnrollmentController {

    public interface CheckInCallback {
        void onCheckedIn();
    }

    /**
     * Receives the single notification sent from onEnrollmentDismissed.
     */
    private final CheckInCallback callback;
    /**
     * Built from the constructor's context. It maps an HMAException error code to a string
     * resource.
     */
    private final ErrorMessageFormatter errorMapper;

    public CheckInHandler(Context context,
                          FragmentManager fragmentManager,
                          DialogHelper dialogHelper,
                          EventBus eventBus, CheckInCallback callback) {
        super(context, fragmentManager, dialogHelper, eventBus);
        this.callback = callback;
        this.errorMapper = new ErrorMessageFormatter(context);
    }

    public void startCheckIn(String reservationId, String eta) {
        // Always enrolls with the GUEST role. RequestKeyHandler differs only in passing STAFF and
        // using its own texts.
        startEnrollment(reservationId, eta, UserRole.GUEST.toString());
    }

    @Override
    int messageFor(UpdateReservationService.ReservationUpdateStep step, boolean isHandOutIssue) {
        // Only the enrolling step has its own text. Every later step shows either the key
        // requesting text or the checking in text, depending on isHandOutIssue.
        switch (step) {
            case ENROLLING:
                return R.string.mobile_access_initialzation_message;
            default:
                return isHandOutIssue ? R.string.key_requesting_message : R.string.checking_in_message;
        }
    }

    @Override
    int errorMessageFor(HMAException e) {
        // Passes check_in_error as the default resource alongside the exception's error code.
        return errorMapper.getErrorStringRes(e.getErrorCode(), R.string.check_in_error);
    }

    @Override
    void onEnrollmentDismissed() {
        // Only forwards to the callback. The handler keeps no record that dismissal happened.
        callback.onCheckedIn();
    }

    @Override
    int completionMessage() {
        return R.string.check_in_complete;
    }
}
