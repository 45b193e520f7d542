package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.AppUtils;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * Tells the user that this version must be updated and opens the app's store page. It cannot be
 * dismissed.
 */
public class ForceUpdateDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        Resources resources = AppUtils.getLocalizedResources(requireContext());
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(resources.getString(R.string.force_update_title))
                .setMessage(resources.getString(R.string.force_update_message))
                .setPositiveButton(resources.getString(R.string.update), null)
                .create();
        // The button opens the store and leaves the dialog up.
        dialog.setOnShowListener(shown -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(button -> openStorePage()));
        return dialog;
    }

    private void openStorePage() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + requireContext().getPackageName())));
    }

    /**
     * Called on return to the screen: the dialog stays up while the update is still due.
     */
    public void checkStatus() {
        if (getDialog() != null && !getDialog().isShowing()) {
            getDialog().show();
        }
    }
}
