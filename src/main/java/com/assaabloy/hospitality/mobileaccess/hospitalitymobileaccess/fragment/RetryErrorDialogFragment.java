/*
 * Builds a non-cancelable error dialog from its arguments bundle. newInstance stores either a
 * message string with a retry flag, or a string resource id. onCreateView reads these back to set
 * the message and to show or hide the retry button. Both buttons go through one handler, which
 * dismisses the dialog and then passes the clicked view to the listener if one is set, so the
 * listener tells OK from retry by that view.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.AppUtils;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * Error dialog with an OK button and, when asked for, a retry button. The listener is not kept
 * across recreation; the owner sets it again (see DialogHelper.findDialog).
 */
public class RetryErrorDialogFragment extends DialogFragment {

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_MESSAGE_RES = "message_res";
    private static final String ARG_SHOW_RETRY = "show_retry";

    private DialogButtonListener listener;

    /**
     * The message and flag go into the arguments rather than fields, so the fragment framework
     * restores them when the dialog is recreated.
     */
    public static RetryErrorDialogFragment newInstance(String message, boolean showRetry) {
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putBoolean(ARG_SHOW_RETRY, showRetry);
        RetryErrorDialogFragment fragment = new RetryErrorDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No retry flag is stored here, so getBoolean later reads false and the retry button stays
     * hidden.
     */
    public static RetryErrorDialogFragment newInstance(int messageRes) {
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE_RES, messageRes);
        RetryErrorDialogFragment fragment = new RetryErrorDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(DialogButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps cannot close the dialog; only the two buttons can.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.retry_error_dialog, container, false);
        Bundle args = requireArguments();

        TextView messageView = view.findViewById(R.id.errorMessage);
        String message = args.getString(ARG_MESSAGE);
        // A null string means the resource-id factory was used, so the id is resolved through
        // AppUtils.getLocalizedResources.
        if (message == null) {
            message = AppUtils.getLocalizedResources(requireContext()).getString(args.getInt(ARG_MESSAGE_RES));
        }
        messageView.setText(message);

        Button retryButton = view.findViewById(R.id.retryBtn);
        retryButton.setVisibility(args.getBoolean(ARG_SHOW_RETRY) ? View.VISIBLE : View.GONE);
        retryButton.setOnClickListener(this::onButtonClicked);
        view.findViewById(R.id.okBtn).setOnClickListener(this::onButtonClicked);
        return view;
    }

    private void onButtonClicked(View button) {
        // The dialog closes even when no listener has been set.
        dismiss();
        if (listener != null) {
            listener.didDismissDialogWithButton(button);
        }
    }
}
