/*
 * Runs a five-page swipeable onboarding guide with a row of page dots and navigation buttons whose
 * visibility depends on the screen that launched it. onCreate wires the pager, builds the next
 * arrow by rotating the back-arrow image, reads the "launched_from" extra and sets the initial
 * button state. As pages scroll, onPageScrolled records the current page, moves the highlighted
 * dot and switches between skip, next, previous and done buttons. Skip and done both clear the
 * about-app setting and start the screen for the stored registration state. Entry from elsewhere
 * shows only an exit button, which closes the screen.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.adapter.OnboardingPagerAdapter;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.Analytics;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.AnalyticsEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.SettingsEventListener;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.databinding.AboutAppViewPagerBinding;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AccountStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ApplicationSettings;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.AppUtils;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

public class AboutAppViewPagerActivity extends ApplicationSyncActivity
        implements ViewPager.OnPageChangeListener, SettingsEventListener {

    private static final String LOG_TAG = AboutAppViewPagerActivity.class.getSimpleName();

    private AboutAppViewPagerBinding binding;
    private LinearLayout dotsLayout;
    /**
     * Five dot views, built on the first call to updateDots and reused after that.
     */
    private ImageView[] dots;
    private PagerAdapter pagerAdapter;
    /**
     * Simple name of the launching activity taken from the intent extras; it stays null when there
     * are no extras.
     */
    private String launchedFrom;
    /**
     * Index of the page last reported by onPageScrolled; the next and previous buttons step from
     * it.
     */
    private int currentPage;

    private AccountStatus accountStatus;

    private Resources resources;

    private StateIntentFactory stateIntentFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = AboutAppViewPagerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager());
        binding.viewPager.setAdapter(pagerAdapter);
        // The pager also reports page changes back to this activity, which drives the dots and
        // buttons.
        binding.viewPager.setOffscreenPageLimit(0);
        binding.viewPager.addOnPageChangeListener(this);

        stateIntentFactory = new StateIntentFactory(this);
        accountStatus = new AccountStatus(this);

        // No separate forward-arrow image is loaded; the back arrow is turned 180 degrees to make
        // it.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.asterix_back_arrow);
        Matrix matrix = new Matrix();
        matrix.postRotate(180.0f);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        binding.nextArrow.setImageBitmap(bitmap);

        if (getIntent() != null && getIntent().getExtras() != null) {
            launchedFrom = getIntent().getExtras().getString("launched_from");
        }

        // Runs before any scroll callback, so the buttons are already correct before the first
        // page is shown.
        updateForLaunchSource(launchedFrom);
        // Highlights the first dot, because the pager opens on page 0.
        updateDots(0);

        binding.exitButton.setOnClickListener(v -> exitApp(v));

        binding.nextArrow.setOnClickListener(v-> showNextPage(v));
        binding.previousButton.setOnClickListener(v -> showPreviousPage(v));
        binding.skipButton.setOnClickListener(this::skipOnboarding);
        binding.doneButton.setOnClickListener(this::skipOnboarding);
    }

    /**
     * Finishes only this screen, returning to whatever is below it on the back stack.
     */
    private void exitApp(View view) {
        Log.d("App version","exitApp");
        finish();
    }

    private void showNextPage(View v){
        // Moves one page past the last page that onPageScrolled reported, with a smooth scroll.
        binding.viewPager.setCurrentItem(currentPage + 1, true);
    }

    private void showPreviousPage(View v){
        binding.viewPager.setCurrentItem(currentPage -1, true);
    }

    /**
     * Only a launch from StartActivity shows skip and next, as part of first-run onboarding; a
     * null or any other source shows only exit.
     */
    public void updateForLaunchSource(String launchedFrom) {
        if (null != launchedFrom && launchedFrom.equals(StartActivity.class.getSimpleName())) {
            binding.exitButton.setVisibility(View.INVISIBLE);
            binding.skipButton.setVisibility(View.VISIBLE);
            binding.nextArrow.setVisibility(View.VISIBLE);
        } else {
            binding.exitButton.setVisibility(View.VISIBLE);
            binding.skipButton.setVisibility(View.INVISIBLE);
            binding.nextArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Labels are reloaded on each resume through the localized resources, so a language change
     * made elsewhere shows up on return.
     */
    private void updateButtonTexts() {
        resources = AppUtils.getLocalizedResources(this);
        binding.skipButton.setText(resources.getString(R.string.onboarding_skip_button_title));
        binding.doneButton.setText(resources.getString(R.string.done));
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateButtonTexts();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public String getScreenName() {
        return "About App View";
    }

    /**
     * Creates the dots the first time, then dims every dot except the one at index. For example,
     * index 2 gives dots[2] alpha 255 and the other four alpha 80.
     */
    private void updateDots(int index) {
        if(dotsLayout == null) {
            dotsLayout = findViewById(R.id.dotsLayout);

            dots = new ImageView[5];

            for (int i = 0; i < 5; i++) {
                dots[i] = new ImageView(this);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // Six pixels of space on each side of every dot, with no vertical margin.
                params.setMargins(6, 0, 6, 0);

                dotsLayout.addView(dots[i], params);
            }
        }

        // Every dot uses the same selected-dot image; only alpha tells the current page apart.
        if(dotsLayout != null) {
            for (int i = 0; i < 5; i++) {
                dots[i].setImageResource(R.drawable.view_pager_item_selected_dot);

                if (i == index) {
                    dots[i].setAlpha(255);
                } else {
                    dots[i].setAlpha(80);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position is the page at the left edge during a drag, so currentPage can hold the
        // previous page until the scroll settles.
        currentPage = position;
        updateDots(position);

        // On the fifth page (index 4) of a StartActivity launch, done and previous replace next
        // and skip.
        if (position == 4 && launchedFrom != null && launchedFrom.equalsIgnoreCase(StartActivity.class.getSimpleName())){
            binding.doneButton.setVisibility(View.VISIBLE);
            binding.nextArrow.setVisibility(View.INVISIBLE);
            binding.previousButton.setVisibility(View.VISIBLE);
            binding.skipButton.setVisibility(View.INVISIBLE);
        }
        else if (launchedFrom != null && launchedFrom.equalsIgnoreCase(StartActivity.class.getSimpleName())){
            binding.nextArrow.setVisibility(View.VISIBLE);
            binding.doneButton.setVisibility(View.INVISIBLE);
            binding.previousButton.setVisibility(View.INVISIBLE);
            binding.skipButton.setVisibility(View.VISIBLE);
        }
        else {
            binding.nextArrow.setVisibility(View.INVISIBLE);
            binding.doneButton.setVisibility(View.INVISIBLE);
            binding.previousButton.setVisibility(View.INVISIBLE);
            binding.skipButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // instantiateItem returns the fragment the adapter already holds for this position, and
        // each page is expected to implement PageListener.
        PageListener shownPage = (PageListener) pagerAdapter.instantiateItem(binding.viewPager, position);

        if (shownPage != null) {
            shownPage.onPageShown();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // Callback specific for onboarding screens
    public interface PageListener {
        void onPageShown();
    }

    /**
     * Serves both skip and done. The about-app flag is cleared first so this screen is not shown
     * again, then the activity for the current registration state is started.
     */
    public void skipOnboarding(View v) {
        ApplicationSettings appSettings = new ApplicationSettings(this);
        appSettings.setAboutApp(false);

        startActivity(stateIntentFactory.createIntentForState(accountStatus.getRegistrationState()));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();

        // Uses the clicked view's id to choose which event is logged; every other view counts as a
        // skip.
        if (v.getId() == R.id.onboardingDoneTxt) {
            Log.d(LOG_TAG, "Onboarding Done");
            Analytics.logEvent(AnalyticsEvent.DONE_ONBOARDING);
        } else {
            Log.d(LOG_TAG, "Onboarding Skip");
            Analytics.logEvent(AnalyticsEvent.SKIP_ONBOARDING);
        }
    }
}
