/*
 * Shows a progress dialog whose message is a string resource id kept in the arguments bundle, so
 * it survives recreation. showProgress may be called before or after the view exists; either that
 * call or onCreateView binds the text. Cancelling calls back the activity if it implements
 * Listener, and dismissProgress closes the dialog from code.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.AppUtils;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * Progress dialog with a message; the activity, a Listener, hears when the user cancels it.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String ARG_MESSAGE_RES = "message_res";

    public interface Listener {
        void onProgressDismissed();
    }

    public static ProgressDialogFragment newInstance() {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        // An empty bundle is set up front because showProgress writes into the arguments.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Sets the message; it shows once the dialog's view exists.
     */
    public void showProgress(int messageRes) {
        requireArguments().putInt(ARG_MESSAGE_RES, messageRes);
        // Without a view yet, only the id is stored here, and onCreateView binds it later.
        if (getView() != null) {
            bindMessage(getView());
        }
    }

    public void dismissProgress() {
        if (isAdded()) {
            // dismissAllowingStateLoss avoids the exception plain dismiss throws after the
            // activity has saved its state. The isAdded check skips a fragment that is not
            // attached.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.progress_dialog, container, false);
        bindMessage(view);
        return view;
    }

    private void bindMessage(View view) {
        // R.string.empty is the fallback when showProgress was never called.
        int messageRes = requireArguments().getInt(ARG_MESSAGE_RES, R.string.empty);
        ((TextView) view.findViewById(R.id.progressMessage))
                .setText(AppUtils.getLocalizedResources(requireContext()).getString(messageRes));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (getActivity() instanceof Listener) {
            ((Listener) getActivity()).onProgressDismissed();
        }
    }
}
