package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.ErrorCode;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.DialogButtonListener;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.ForceUpdateDialogFragment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.LegalConsentDialogFragment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.RetryErrorDialogFragment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.UnregisterFragment;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * Shows and finds the app's dialog fragments by tag.
 */
public class DialogHelper {

    private static final String TAG_ERROR_DIALOG = "tag_error_dialog";
    private static final String TAG_RETRY_ERROR_DIALOG = "tag_retry_error_dialog";

    /**
     * Shows an error dialog with the given message; with showRetry it also offers a retry button.
     * The listener hears which button closed the dialog.
     */
    public void showErrorDialog(FragmentManager fragmentManager, String message, boolean showRetry,
                                DialogButtonListener listener) {
        RetryErrorDialogFragment dialog = RetryErrorDialogFragment.newInstance(message, showRetry);
        dialog.setListener(listener);
        showDialog(fragmentManager, dialog, showRetry ? TAG_RETRY_ERROR_DIALOG : TAG_ERROR_DIALOG);
    }

    public void showRetryDialog(FragmentManager fragmentManager, String message, DialogButtonListener listener) {
        showErrorDialog(fragmentManager, message, true, listener);
    }

    /**
     * Shows the dialog of an error code that needs one of its own (the server no longer knows this
     * app instance, so retrying cannot help) and returns true; returns false for every other code,
     * which the caller shows itself.
     */
    public boolean handleErrorCode(ErrorCode errorCode, FragmentManager fragmentManager) {
        if (errorCode == ErrorCode.INSTANCE_NOT_FOUND) {
            RetryErrorDialogFragment dialog = RetryErrorDialogFragment.newInstance(R.string.error_text_instance_not_found);
            showDialog(fragmentManager, dialog, TAG_ERROR_DIALOG);
            return true;
        }
        return false;
    }

    /**
     * Asks to confirm unregistering; the activity, an UnregisterFragment.UnregisterListener, hears
     * the confirmation.
     */
    public void showUnregisterDialog(FragmentManager fragmentManager) {
        showDialog(fragmentManager, new UnregisterFragment(), "tag_unregister_dialog");
    }

    public DialogFragment findDialog(FragmentManager fragmentManager, String tag) {
        return (DialogFragment) fragmentManager.findFragmentByTag(tag);
    }

    public void showDialog(FragmentManager fragmentManager, DialogFragment dialog, String tag) {
        dialog.show(fragmentManager, tag);
    }

    /**
     * Shows the message that the tag names: the screen-lock advice or the thanks for accepting the
     * updated terms.
     */
    public void showDialog(FragmentManager fragmentManager, String tag) {
        int messageRes = "tag_security_dialog".equals(tag) ? R.string.security_check_message : R.string.legal_consent_accepted;
        showDialog(fragmentManager, RetryErrorDialogFragment.newInstance(messageRes), tag);
    }

    /**
     * Shows the fragment at once unless it is already added, so one instance can be shown again
     * and an answer that comes back quickly finds it added and can dismiss it.
     */
    public void showDialogFragment(FragmentManager fragmentManager, DialogFragment dialog, String tag) {
        if (!dialog.isAdded()) {
            dialog.showNow(fragmentManager, tag);
        }
    }

    public void showConsentUpdateDialog(FragmentManager fragmentManager) {
        if (findDialog(fragmentManager, "tag_consent_update_dialog") == null) {
            showDialog(fragmentManager, new LegalConsentDialogFragment(), "tag_consent_update_dialog");
        }
    }

    public void showForceUpdateDialog(FragmentManager fragmentManager) {
        if (findDialog(fragmentManager, "tag_force_update_dialog") == null) {
            showDialog(fragmentManager, new ForceUpdateDialogFragment(), "tag_force_update_dialog");
        }
    }
}
