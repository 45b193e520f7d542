/*
 * Holds the animation resources of one screen transition as two pairs. createOptions and
 * applyEnterTransition use the enter pair when a screen opens, and applyExitTransition uses the
 * return pair when it closes.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.transition;

import android.app.Activity;

import androidx.core.app.ActivityOptionsCompat;

import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * The animations a screen opens and closes with; carried in the intent by TransitionHelper.
 */
public enum ActivityTransition {
    /**
     * In SLIDE the new screen comes in from the right while the old one leaves to the left; on
     * return both move the other way.
     */
    SLIDE(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);

    private final int enterAnim;
    private final int exitAnim;
    private final int returnEnterAnim;
    private final int returnExitAnim;

    ActivityTransition(int enterAnim, int exitAnim, int returnEnterAnim, int returnExitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        this.returnEnterAnim = returnEnterAnim;
        this.returnExitAnim = returnExitAnim;
    }

    public ActivityOptionsCompat createOptions(Activity activity) {
        return ActivityOptionsCompat.makeCustomAnimation(activity, enterAnim, exitAnim);
    }

    public void applyEnterTransition(Activity activity) {
        // overridePendingTransition only takes effect when called right after startActivity or
        // finish.
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public void applyExitTransition(Activity activity) {
        activity.overridePendingTransition(returnEnterAnim, returnExitAnim);
    }
}
