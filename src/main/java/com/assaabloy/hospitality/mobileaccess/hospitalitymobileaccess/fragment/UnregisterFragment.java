/*
 * Builds the unregister confirmation as an AlertDialog whose title, message and button labels come
 * from the app's localized resources. On confirm, it casts the hosting activity to
 * UnregisterListener and calls it.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.AppUtils;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * Asks the user to confirm unregistering. The hosting activity implements UnregisterListener and
 * hears of the confirmation; cancelling only closes the dialog.
 */
public class UnregisterFragment extends DialogFragment {

    public interface UnregisterListener {
        void onUnregisterConfirmed();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Resources resources = AppUtils.getLocalizedResources(requireContext());
        // The activity is cast only when the positive button is pressed. A host that does not
        // implement UnregisterListener therefore fails with a ClassCastException at that moment,
        // not when the dialog opens.
        return new AlertDialog.Builder(requireContext())
                .setTitle(resources.getString(R.string.unregister))
                .setMessage(resources.getString(R.string.unregister_confirmation))
                .setPositiveButton(resources.getString(R.string.unregister),
                        (dialog, which) -> ((UnregisterListener) requireActivity()).onUnregisterConfirmed())
                .setNegativeButton(resources.getString(R.string.cancel), null)
                .create();
    }
}
