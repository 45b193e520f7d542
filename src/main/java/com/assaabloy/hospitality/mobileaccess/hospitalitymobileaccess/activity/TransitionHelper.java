package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.transition.Transition;
import android.view.Window;

import androidx.core.app.ActivityCompat;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.transition.ActivityTransition;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.MessageActivity;

/**
 * Carries an ActivityTransition between activities under the "transition" extra. The start,
 * restore, finish and remove methods must all use that same key.
 */
public final class TransitionHelper {

    /**
     * Calls created intent for an activity, with a {@link ActivityTransition} extra
     * which holds the information needed for the transition.
     *
     * @param activity The calling activity.
     * @param intent The intent that has the created activity which we will call.
     * @param transition The transition that will be applied.
     * @see ActivityTransition
     */
    public static void startWithTransition(Activity activity, Intent intent, ActivityTransition transition) {
        // A null intent starts nothing. transition must be non-null, because its options are built
        // whenever the intent is present.
        if (intent != null ) {
            // Stored before the start so the child can read it back in restoreTransition and
            // finishTransition.
            intent.putExtra("transition", transition);
            ActivityCompat.startActivity(activity, intent, transition.createOptions(activity).toBundle());
        }
    }

    /**
     * Applies the right transition to enter the activity in case the {@link ActivityTransition}
     * extra is set.
     *
     * @param activity The calling (child) activity.
     * @param intent The intent used to call this activity.
     * @see ActivityTransition
     */
    public static void restoreTransition(Activity activity, Intent intent) {
        if (intent != null && intent.hasExtra("transition")) {
            ((ActivityTransition) intent.getSerializableExtra("transition")).applyEnterTransition(activity);
        }
    }

    /**
     * Applies the right transition to exit the activity in case the {@link ActivityTransition}
     * extra is set.
     *
     * @param activity The calling activity.
     * @param intent The intent used to call this activity.
     * @see ActivityTransition
     */
    public static void finishTransition(Activity activity, Intent intent) {
        if (intent != null && intent.hasExtra("transition")) {
            ((ActivityTransition) intent.getSerializableExtra("transition")).applyExitTransition(activity);
        }

        // Only a MessageActivity started with quit_message_activity=true reports result 1001 to
        // its caller.
        if (intent != null && activity instanceof MessageActivity
            && intent.getBooleanExtra("quit_message_activity", false)) {
            activity.setResult(1001);
        }

        // Runs even when the intent is null, so the activity always finishes.
        ActivityCompat.finishAfterTransition(activity);
    }

    /**
     * Adds a listener the the enter transition if it is supported for the current android version.
     *
     * @param window the window which holds the activity transition.
     * @param listener A transition listener.
     * @see android.transition.Transition.TransitionListener
     */
    public static void addEnterListener(Window window, Transition.TransitionListener listener) {
        // A window with no enter transition is skipped, so no listener is attached.
        if (isTransitionSupported() && window.getEnterTransition() != null) {
            window.getEnterTransition().addListener(listener);
        }
    }

    /**
     * Adds a listener the the return transition if it is supported for the current android version.
     *
     * @param window the window which holds the activity transition.
     * @param listener A transition listener.
     * @see android.transition.Transition.TransitionListener
     */
    public static void addReturnListener(Window window, Transition.TransitionListener listener) {
        if (isTransitionSupported() && window.getReturnTransition() != null) {
            window.getReturnTransition().addListener(listener);
        }
    }

    /**
     * Transitions are supported starting with android API 21.
     *
     * @return a boolean value if or is not the respective android version supports transitions.
     */
    private static boolean isTransitionSupported() {
        // LOLLIPOP is API 21, the first level with Window transitions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Removes the {@link ActivityTransition} object from the intent.
     *
     * @param intent to remove the extra from.
     */
    public static void removeTransition(Intent intent) {
        if (intent != null) {
            // After removal, restoreTransition and finishTransition skip the custom animation for
            // this intent.
            intent.removeExtra("transition");
        }
    }
}
