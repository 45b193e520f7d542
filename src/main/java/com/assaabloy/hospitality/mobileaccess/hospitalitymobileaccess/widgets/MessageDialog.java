/*
 * Keeps one message and shows it in an alert dialog over the given activity, with an OK button.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.AppUtils;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * A message with an OK button, shown over an activity.
 */
public class MessageDialog {

    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The button text comes from the app's localized resources, and its null listener means a tap
     * just dismisses the dialog.
     */
    public void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(AppUtils.getLocalizedResources(activity).getString(R.string.ok), null)
                .show();
    }
}
