/*
 * Gives typed access to the views of the onboarding pager layout. inflate creates the layout and
 * the constructor looks each view up by id once. Callers then use the public fields and add
 * getRoot to the screen.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * View binding of layout/about_app_view_pager. The done button is the view with id
 * onboardingDoneTxt, which AboutAppViewPagerActivity.skipOnboarding tells apart from skip.
 */
public final class AboutAppViewPagerBinding {

    private final View rootView;
    public final ViewPager viewPager;
    public final ImageView nextArrow;
    public final TextView previousButton;
    public final TextView skipButton;
    public final TextView doneButton;
    public final Button exitButton;

    /**
     * findViewById returns null for an id the inflated layout doesn't contain, so such a field
     * stays null.
     */
    private AboutAppViewPagerBinding(View rootView) {
        this.rootView = rootView;
        viewPager = rootView.findViewById(R.id.viewPager);
        nextArrow = rootView.findViewById(R.id.nextArrow);
        previousButton = rootView.findViewById(R.id.previousButton);
        skipButton = rootView.findViewById(R.id.skipButton);
        doneButton = rootView.findViewById(R.id.onboardingDoneTxt);
        exitButton = rootView.findViewById(R.id.exitButton);
    }

    public static AboutAppViewPagerBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent and attachToRoot false, so the root's own layout_
        // attributes aren't used until the caller adds it to a parent.
        return new AboutAppViewPagerBinding(inflater.inflate(R.layout.about_app_view_pager, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
