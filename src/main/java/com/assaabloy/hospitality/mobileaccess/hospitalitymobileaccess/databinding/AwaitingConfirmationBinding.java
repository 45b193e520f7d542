/*
 * Gives typed access to the views of the awaiting-confirmation screen. inflate creates the layout
 * and the constructor looks up the toolbar, texts and button once.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * View binding of layout/awaiting_confirmation.
 */
public final class AwaitingConfirmationBinding {

    private final View rootView;
    public final Toolbar toolbar;
    public final TextView title;
    public final TextView instruction;
    public final Button wrongEmailButton;

    private AwaitingConfirmationBinding(View rootView) {
        this.rootView = rootView;
        // The toolbar field is the AndroidX Toolbar type.
        toolbar = rootView.findViewById(R.id.toolbar);
        title = rootView.findViewById(R.id.title);
        instruction = rootView.findViewById(R.id.instruction);
        wrongEmailButton = rootView.findViewById(R.id.wrongEmailButton);
    }

    public static AwaitingConfirmationBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller places getRoot. Any id absent
        // from the layout leaves its field null.
        return new AwaitingConfirmationBinding(inflater.inflate(R.layout.awaiting_confirmation, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
