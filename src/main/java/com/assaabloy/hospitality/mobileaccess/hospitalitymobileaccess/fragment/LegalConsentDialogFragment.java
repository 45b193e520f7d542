/*
 * Shows a dialog that the user can leave only by accepting the updated license agreement and
 * privacy policy. The tap is passed to the hosting activity, which must implement Listener.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.AppUtils;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * Asks a registered user to accept the updated license agreement and privacy policy. The activity,
 * a Listener, sends the acceptance.
 */
public class LegalConsentDialogFragment extends DialogFragment {

    public interface Listener {
        void onAcceptConsent();

        void onRetryConsent();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        Resources resources = AppUtils.getLocalizedResources(requireContext());
        // Like any AlertDialog button, the positive button closes the dialog. The activity is cast
        // to Listener only at tap time, so an activity that does not implement it fails with a
        // ClassCastException then.
        return new AlertDialog.Builder(requireContext())
                .setTitle(resources.getString(R.string.legal_consent_update_title))
                .setMessage(resources.getString(R.string.legal_consent_update_message))
                .setPositiveButton(resources.getString(R.string.accept),
                        (dialog, which) -> ((Listener) requireActivity()).onAcceptConsent())
                .create();
    }
}
