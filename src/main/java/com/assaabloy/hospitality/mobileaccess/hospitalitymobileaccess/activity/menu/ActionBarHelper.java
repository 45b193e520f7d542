package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.AboutAppViewPagerActivity;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * Handles the items of menu/actionbar_menu.
 */
public final class ActionBarHelper {

    private ActionBarHelper() {
    }

    /**
     * The about item opens the onboarding pager without a launch source, so it offers only its
     * exit button. Returns whether the item was handled.
     */
    public static boolean onMenuItemSelected(MenuItem item, Activity activity) {
        if (item.getItemId() == R.id.menu_about) {
            activity.startActivity(new Intent(activity, AboutAppViewPagerActivity.class));
            return true;
        }
        return false;
    }
}
