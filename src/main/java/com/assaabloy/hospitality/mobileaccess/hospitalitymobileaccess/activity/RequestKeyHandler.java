/*
 * Runs the staff key request through BaseEnrollmentController's enrollment flow. startRequestKey
 * passes the reservation id and eta to startEnrollment with the STAFF role. The overrides give the
 * base class its step, error and completion texts, and dismissal notifies the RequestKeyCallback.
 * Only the error and completion texts and the role differ from CheckInHandler.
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

public class RequestKeyHandler extends BaseEnrollmentController {

    public interface RequestKeyCallback {
        void onRequestKeyDone();
    }

    /**
     * Receives the single notification sent from onEnrollmentDismissed.
     */
    private final RequestKeyCallback callback;
    /**
     * Built from the constructor's context. It turns HMAException error codes into string
     * resources.
     */
    private final ErrorMessageFormatter errorMapper;

    public RequestKeyHandler(Context context,
                             FragmentManager fragmentManager,
                             DialogHelper dialogHelper,
                             EventBus eventBus, RequestKeyCallback callback) {
        super(context, fragmentManager, dialogHelper, eventBus);
        this.callback = callback;
        this.errorMapper = new ErrorMessageFormatter(context);
    }

    public void startRequestKey(String reservationId, String eta) {
        // Always enrolls with the STAFF role, even though the step texts are the ones check-in
        // uses.
        startEnrollment(reservationId, eta, UserRole.STAFF.toString());
    }

    @Override
    int messageFor(UpdateReservationService.ReservationUpdateStep step, boolean isHandOutIssue) {
        // Uses the same mapping as check-in. The enrolling step has its own text, and later steps
        // depend on isHandOutIssue.
        switch (step) {
            case ENROLLING:
                return R.string.mobile_access_initialzation_message;
            default:
                return isHandOutIssue ? R.string.key_requesting_message : R.string.checking_in_message;
        }
    }

    @Override
    int errorMessageFor(HMAException e) {
        // Passes request_key_error as the default resource alongside the exception's error code.
        return errorMapper.getErrorStringRes(e.getErrorCode(), R.string.request_key_error);
    }

    @Override
    void onEnrollmentDismissed() {
        // Only forwards to the callback. No state is kept here.
        callback.onRequestKeyDone();
    }

    @Override
    int completionMessage() {
        return R.string.request_key_complete;
    }
}
