/*
 * Keeps one message and shows it in the activity's banner view; hide works only on the view found
 * by the last show.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * Shows a message in the banner view (R.id.messageBanner) at the top of a screen.
 */
public class MessageBanner {

    private String message;
    private TextView bannerView;

    public void setMessage(String message) {
        this.message = message;
    }

    public void show(Activity activity) {
        // The view is looked up on each show; if the layout has no banner, nothing shows and a
        // later hide does nothing.
        bannerView = activity.findViewById(R.id.messageBanner);
        if (bannerView != null) {
            bannerView.setText(message);
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }
}
