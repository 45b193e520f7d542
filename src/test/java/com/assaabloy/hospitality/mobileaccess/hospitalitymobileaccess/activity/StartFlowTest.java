/*
 * Drives the app's first screens under Robolectric: the start screen hands off to the onboarding
 * pager when Bluetooth LE is reported, or shows its error dialog when it is not, and the pager is
 * stepped through with its arrows and buttons. Each start test sets the package manager's
 * Bluetooth LE flag before building StartActivity. awaitNextStartedActivity and settle advance the
 * main looper by virtual time in steps, the first until a start intent is recorded and the second
 * through a smooth scroll, and selectedDot reads the dots row to confirm the pager's position.
 * StartAppRun reuses awaitNextStartedActivity, so that helper is package-visible.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.register.RegisterActivity;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Start, onboarding pager and the start's error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Test
    public void freshStartShowsOnboardingPager() {
        setBleSupported(true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        // A single idle is not enough here because the hand-off to the next screen comes after the
        // splash delay, so the helper keeps advancing time until an intent appears.
        Intent next = awaitNextStartedActivity(start);

        // The next screen must be the pager, carrying a launched_from extra that names the start
        // screen, and the start screen must be finishing.
        assertEquals(AboutAppViewPagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("StartActivity", next.getStringExtra("launched_from"));
        assertTrue(start.isFinishing());
    }

    @Test
    public void withoutBleTheStartShowsItsErrorAndCloses() {
        setBleSupported(false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Runs pending main-looper work, such as a posted fragment transaction, before the dialog
        // is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) start.getSupportFragmentManager().findFragmentByTag("tag_error_dialog");
        assertNotNull(dialog);
        TextView message = dialog.requireView().findViewById(R.id.errorMessage);
        assertEquals(start.getString(R.string.error_text_device_not_eligible), message.getText().toString());

        // Pressing OK must finish the start screen, not just dismiss the dialog.
        dialog.requireView().findViewById(R.id.okBtn).performClick();
        assertTrue(start.isFinishing());
    }

    @Test
    public void pagerMovesPagesAndDotsAndSkipReachesRegistration() {
        // The pager is started directly here, so the launched_from extra is set by hand to the
        // value the start screen sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutAppViewPagerActivity.class)
                .putExtra("launched_from", "StartActivity");
        AboutAppViewPagerActivity pager = Robolectric.buildActivity(AboutAppViewPagerActivity.class, intent).setup().get();
        ViewPager viewPager = pager.findViewById(R.id.viewPager);
        // On the first page skip is shown, while exit is INVISIBLE, so it still takes up its place
        // in the layout.
        assertEquals(View.VISIBLE, pager.findViewById(R.id.skipButton).getVisibility());
        assertEquals(View.INVISIBLE, pager.findViewById(R.id.exitButton).getVisibility());

        // A click only starts a smooth scroll, so settle has to run it to its end before the page
        // and the dot are read.
        pager.findViewById(R.id.nextArrow).performClick();
        settle(viewPager);
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals(1, selectedDot(pager));

        // Three more clicks go from page 1 to page 4 (1 + 3 = 4); there the done text and the
        // previous button show and skip hides.
        for (int i = 0; i < 3; i++) {
            pager.findViewById(R.id.nextArrow).performClick();
            settle(viewPager);
        }
        assertEquals(4, viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.onboardingDoneTxt).getVisibility());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.previousButton).getVisibility());
        assertEquals(View.INVISIBLE, pager.findViewById(R.id.skipButton).getVisibility());

        // Previous goes back one page, from 4 to 3, and the selected dot follows it.
        pager.findViewById(R.id.previousButton).performClick();
        settle(viewPager);
        assertEquals(3, viewPager.getCurrentItem());
        assertEquals(3, selectedDot(pager));

        pager.findViewById(R.id.skipButton).performClick();
        // getNextStartedActivity also removes the intent from the shadow's queue of started
        // activities.
        Intent next = shadowOf(pager).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(pager.isFinishing());

        // A second pager is built from the same intent because the first one is already finishing;
        // the done action is checked by its line in Robolectric's captured logs under the
        // Analytics tag.
        AboutAppViewPagerActivity again = Robolectric.buildActivity(AboutAppViewPagerActivity.class, intent).setup().get();
        again.findViewById(R.id.onboardingDoneTxt).performClick();
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.equals("event DONE_ONBOARDING")));
    }

    /**
     * This must be called before StartActivity is built so the feature flag is already in place
     * when the activity starts.
     */
    private static void setBleSupported(boolean supported) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, supported);
    }

    /**
     * Runs the main looper (the splash delay included) until the activity starts its next screen.
     */
    static Intent awaitNextStartedActivity(Activity activity) {
        // At most 250 rounds of 100 ms virtual time, 25 s in all, each followed by a real 20 ms
        // sleep. peek leaves the intent queued, so the get that follows both returns it and
        // removes it.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                return shadowOf(activity).getNextStartedActivity();
            }
            sleep(20);
        }
        throw new AssertionError("no next screen from " + activity.getClass().getSimpleName());
    }

    /**
     * Lets the pager's smooth scroll run to its end, computing its scroll on each frame as drawing
     * would.
     */
    private static void settle(ViewPager viewPager) {
        // Runs 40 frames of 50 ms virtual time, 2 s in all. computeScroll is called by hand
        // because nothing draws the view here, and it is what moves the scroller's position into
        // the pager.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            viewPager.computeScroll();
        }
    }

    /**
     * The index of the one dot drawn at full alpha.
     */
    private static int selectedDot(FragmentActivity activity) {
        // The selected dot is the child ImageView whose image alpha is 255. A second dot at 255
        // fails the assertEquals, and -1 is returned when no dot is at 255.
        LinearLayout dots = activity.findViewById(R.id.dotsLayout);
        int selected = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (((ImageView) dots.getChildAt(i)).getImageAlpha() == 255) {
                assertEquals(-1, selected);
                selected = i;
            }
        }
        return selected;
    }

    /**
     * Restores the thread's interrupt flag instead of swallowing it, so code further up can still
     * see the interruption.
     */
    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
