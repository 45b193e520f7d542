package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment;

import android.view.View;

/**
 * Hears which button closed a dialog.
 */
public interface DialogButtonListener {
    void didDismissDialogWithButton(View clickedButton);
}
