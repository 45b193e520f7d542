/*
 * Feeds a view pager a fixed count of pages, each a new OnboardingPageFragment built for its
 * position.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.OnboardingPageFragment;

/**
 * The five pages of the onboarding pager.
 */
public class OnboardingPagerAdapter extends FragmentPagerAdapter {

    private static final int PAGE_COUNT = 5;

    public OnboardingPagerAdapter(FragmentManager fragmentManager) {
        // With this behavior only the visible page is resumed; the neighbouring pages stop at
        // started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment manager calls this only for positions it has no fragment for yet, here 0 to
        // 4.
        return OnboardingPageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
