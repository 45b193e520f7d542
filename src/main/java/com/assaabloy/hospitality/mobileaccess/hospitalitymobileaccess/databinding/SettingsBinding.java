/*
 * Looks up the views of the settings layout once, right after inflating it, and keeps them in
 * public fields. A screen can then reach the toolbar, the crash-report switch, the language row,
 * the legal and about buttons, the unregister button and the version texts without repeated
 * lookups. inflate is the only way to build an instance, and getRoot hands back the inflated tree
 * for the caller to show.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.ToolBar;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * View binding of layout/settings.
 */
public final class SettingsBinding {

    /**
     * Top of the inflated tree, returned by getRoot; each field below is a descendant found by id
     * inside it.
     */
    private final View rootView;
    public final ToolBar toolbar;
    public final LinearLayout genericSystemLayout;
    public final TextView crashlyticsTitle;
    public final TextView crashlyticsSubtext;
    public final SwitchCompat crashlyticsSwitch;
    public final LinearLayout languageLayout;
    public final TextView selectLanguageText;
    public final TextView currentLanguageText;
    public final TextView otherHeader;
    public final TextView licenseAgreementButton;
    public final TextView privacyPolicyButton;
    public final TextView openSourceButton;
    public final TextView aboutAppButton;
    public final View aboutAppDivider;
    public final TextView unregisterButton;
    public final LinearLayout versionLayout;
    public final TextView versionText;
    public final TextView registeredEmailText;

    /**
     * Each lookup searches the whole tree by id. A field is null if the layout has no view with
     * that id. A view of another type than its field fails here with a ClassCastException.
     */
    private SettingsBinding(View rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        genericSystemLayout = rootView.findViewById(R.id.genericSystemLayout);
        crashlyticsTitle = rootView.findViewById(R.id.crashlyticsTitle);
        crashlyticsSubtext = rootView.findViewById(R.id.crashlyticsSubtext);
        crashlyticsSwitch = rootView.findViewById(R.id.crashlyticsSwitch);
        languageLayout = rootView.findViewById(R.id.languageLayout);
        selectLanguageText = rootView.findViewById(R.id.selectLanguageText);
        currentLanguageText = rootView.findViewById(R.id.currentLanguageText);
        otherHeader = rootView.findViewById(R.id.otherHeader);
        licenseAgreementButton = rootView.findViewById(R.id.licenseAgreementButton);
        privacyPolicyButton = rootView.findViewById(R.id.privacyPolicyButton);
        openSourceButton = rootView.findViewById(R.id.openSourceButton);
        aboutAppButton = rootView.findViewById(R.id.aboutAppButton);
        aboutAppDivider = rootView.findViewById(R.id.aboutAppDivider);
        unregisterButton = rootView.findViewById(R.id.unregisterButton);
        versionLayout = rootView.findViewById(R.id.versionLayout);
        versionText = rootView.findViewById(R.id.versionText);
        registeredEmailText = rootView.findViewById(R.id.registeredEmailText);
    }

    public static SettingsBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller adds the returned root
        // itself, for example as an activity's content view. With no parent, the root's own layout
        // attributes from the XML are not turned into layout params.
        return new SettingsBinding(inflater.inflate(R.layout.settings, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
