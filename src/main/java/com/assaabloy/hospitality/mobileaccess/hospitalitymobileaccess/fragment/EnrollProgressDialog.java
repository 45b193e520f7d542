/*
 * Shows the steps of a check-in or key request in one dialog and ends with either a final text and
 * an OK button, or an error with retry and OK. Callers push string resource ids through
 * setMessage, showCompletion and showError; each stores the id and, once the view exists, updates
 * the text and which of the progress bar and buttons are visible. The id is saved with the
 * instance state, so it shows again after recreation. Retry restarts the progress and asks the
 * listener with the reservation id and ETA from the arguments; OK closes and hands the shown text
 * to the listener.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * Progress dialog of a check-in or key request: shows the current step, then the final text or an
 * error with a retry. The listener is not kept across recreation; the owner sets it again.
 */
public class EnrollProgressDialog extends DialogFragment {

    public static final String ARG_RESERVATION_ID = "reservation_id";
    public static final String ARG_ETA = "eta";
    public static final String ARG_USER_ROLE = "user_role";
    private static final String STATE_MESSAGE = "message";

    public interface ProgressListener {
        void onRetry(String reservationId, String eta);

        void onCancel(String message);
    }

    private ProgressListener listener;
    /**
     * String resource id of the last message; 0 means none has been set yet.
     */
    private int message;
    private View progressBar;
    private TextView messageView;
    private View retryButton;
    private View okButton;

    public static EnrollProgressDialog newInstance(String reservationId, String eta, String userRole) {
        Bundle args = new Bundle();
        args.putString(ARG_RESERVATION_ID, reservationId);
        args.putString(ARG_ETA, eta);
        args.putString(ARG_USER_ROLE, userRole);
        EnrollProgressDialog dialog = new EnrollProgressDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps do not close the dialog, so only the OK button ends it.
        setCancelable(false);
        if (savedInstanceState != null) {
            message = savedInstanceState.getInt(STATE_MESSAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.enroll_progress_dialog, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        messageView = view.findViewById(R.id.progressMessage);
        retryButton = view.findViewById(R.id.retryBtn);
        okButton = view.findViewById(R.id.okBtn);
        retryButton.setOnClickListener(v -> onRetryClicked());
        okButton.setOnClickListener(v -> onOkClicked());
        // Replays a message set before the view existed or restored from saved state, always in
        // progress form; with 0 the layout's own text stays.
        showProgress(message);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_MESSAGE, message);
    }

    /**
     * The text of the running step; kept until the view exists when the dialog is not shown yet.
     */
    public void setMessage(int message) {
        showProgress(message);
    }

    /**
     * Ends the progress with the given text and an OK button.
     */
    public void showCompletion(int message) {
        showResult(message, false);
    }

    /**
     * Ends the progress with the given error text, a retry and an OK button.
     */
    public void showError(int message) {
        showResult(message, true);
    }

    /**
     * Before onCreateView the view fields are null, so only the id is kept. The guard on 0 avoids
     * setText with no resource, which would throw Resources.NotFoundException.
     */
    private void showProgress(int message) {
        this.message = message;
        if (messageView != null) {
            if (message != 0) {
                messageView.setText(message);
            }
            progressBar.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
        }
    }

    private void showResult(int message, boolean canRetry) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
            progressBar.setVisibility(View.GONE);
            retryButton.setVisibility(canRetry ? View.VISIBLE : View.GONE);
            okButton.setVisibility(View.VISIBLE);
        }
    }

    private void onRetryClicked() {
        // Shows the initialization text with both buttons hidden before the listener starts the
        // request again.
        showProgress(R.string.mobile_access_initialzation_message);
        if (listener != null) {
            listener.onRetry(requireArguments().getString(ARG_RESERVATION_ID),
                    requireArguments().getString(ARG_ETA));
        }
    }

    private void onOkClicked() {
        // Read before dismissing, while the view still exists, and passed on as plain text.
        String text = messageView.getText().toString();
        dismiss();
        if (listener != null) {
            listener.onCancel(text);
        }
    }
}
