package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Makes a layout's toolbar the activity's action bar. The activity's theme must have no action bar
 * of its own (AppTheme.NoActionBar).
 */
public final class ToolbarHelper {

    private ToolbarHelper() {
    }

    /**
     * showBackArrow shows the up arrow; the activity handles its click (android.R.id.home).
     */
    public static void setupToolbar(AppCompatActivity activity, Toolbar toolbar, boolean showBackArrow) {
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showBackArrow);
        }
    }
}
