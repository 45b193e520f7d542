/*
 * Gives typed access to the developer settings screen's toolbar, grid and email button. inflate
 * builds the layout and the constructor finds each view by id once.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.ToolBar;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * View binding of layout/activity_developer_settings.
 */
public final class ActivityDeveloperSettingsBinding {

    private final View rootView;
    public final ToolBar toolbar;
    public final GridView gridView;
    public final Button sendEmailBtn;

    private ActivityDeveloperSettingsBinding(View rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        // A view missing from the layout leaves its field null.
        gridView = rootView.findViewById(R.id.gridView);
        sendEmailBtn = rootView.findViewById(R.id.sendEmailBtn);
    }

    public static ActivityDeveloperSettingsBinding inflate(LayoutInflater inflater) {
        // The root is inflated with no parent, so it isn't attached yet. The caller must set
        // getRoot as the screen's content.
        return new ActivityDeveloperSettingsBinding(inflater.inflate(R.layout.activity_developer_settings, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
