/*
 * Shows one onboarding page, with its title and text picked by the position passed to newInstance
 * from two parallel arrays and read through localized resources. The pager activity calls
 * onPageShown when the page comes into view; here that only logs the position.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.AboutAppViewPagerActivity;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.AppUtils;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * One page of the onboarding pager: a title and a text, chosen by the page's position.
 */
public class OnboardingPageFragment extends Fragment implements AboutAppViewPagerActivity.PageListener {

    private static final String LOG_TAG = OnboardingPageFragment.class.getSimpleName();
    private static final String ARG_PAGE = "page";

    /**
     * Indexed by the zero-based page and parallel to TEXTS, so page 2 shows the third title and
     * the third text. Both arrays hold five entries, so the position must be 0 to 4, or the lookup
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] TITLES = {
            R.string.onboarding_page_1_title, R.string.onboarding_page_2_title, R.string.onboarding_page_3_title,
            R.string.onboarding_page_4_title, R.string.onboarding_page_5_title};
    private static final int[] TEXTS = {
            R.string.onboarding_page_1_text, R.string.onboarding_page_2_text, R.string.onboarding_page_3_text,
            R.string.onboarding_page_4_text, R.string.onboarding_page_5_text};

    public static OnboardingPageFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        OnboardingPageFragment fragment = new OnboardingPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onboarding_page, container, false);
        // Would default to 0, the first page, if the argument were missing, but newInstance always
        // sets it.
        int page = requireArguments().getInt(ARG_PAGE);
        // Texts are read through AppUtils.getLocalizedResources instead of the context's own
        // resources.
        Resources resources = AppUtils.getLocalizedResources(requireContext());
        ((TextView) view.findViewById(R.id.pageTitle)).setText(resources.getString(TITLES[page]));
        ((TextView) view.findViewById(R.id.pageText)).setText(resources.getString(TEXTS[page]));
        return view;
    }

    @Override
    public void onPageShown() {
        Log.d(LOG_TAG, "Onboarding page shown: " + requireArguments().getInt(ARG_PAGE));
    }
}
