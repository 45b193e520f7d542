/*
 * Routes taps on three hotel info buttons to a map sheet, a contact sheet or the hotel website.
 * Each action first logs its own analytics event. Both sheets are shown on the given fragment
 * manager through one DialogHelper, under fixed tags, and are built from the hotel data and
 * Location passed at construction. The website opens through an ACTION_VIEW intent started from
 * the application context.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.DialogHelper;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.Analytics;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.AnalyticsEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.AssignmentType;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.Location;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.ContactSheetFragment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment.MapSheetFragment;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

public class HotelInfoClickHandler implements OnViewClickListener {

    private final Context appContext;
    private final AssignmentType hotelInfo;
    private final Location location;
    private final FragmentManager fragmentManager;
    private final DialogHelper sheetPresenter;

    public HotelInfoClickHandler(Context context, AssignmentType hotelInfo,
                                 Location location, FragmentManager fragmentManager) {
        // Only the application context is kept. The browser intent started from it must therefore
        // carry FLAG_ACTIVITY_NEW_TASK.
        this.appContext = context.getApplicationContext();
        this.hotelInfo = hotelInfo;
        this.location = location;
        this.fragmentManager = fragmentManager;
        // A DialogHelper created and owned by this handler presents both sheets.
        this.sheetPresenter = new DialogHelper();
    }

    @Override
    public void onClick(View v) {
        // Views with any other id fall through the switch and are ignored.
        switch (v.getId()) {
            case R.id.openMapBtn:
                openMap();
                break;
            case R.id.openContactInfoBtn:
                showContactInfo();
                break;
            case R.id.openWebsiteBtn:
                openWebsite();
                break;
        }
    }

    private void showContactInfo() {
        Analytics.logEvent(AnalyticsEvent.VIEW_HOTEL_CONTACTS);
        // The contact sheet receives the hotel's phone number and email. The tag contact_sheet
        // names it in the fragment manager.
        sheetPresenter.showDialog(fragmentManager,
                ContactSheetFragment.newInstance(hotelInfo.getPhoneNumber(), hotelInfo.getEmail()),
                "contact_sheet");
    }

    private void openWebsite() {
        Analytics.logEvent(AnalyticsEvent.VIEW_HOTEL_WEBSITE);
        String target = hotelInfo.getWebsite();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        if (!target.contains("http")) {
            target = "http://" + target;
        }
        browserIntent.setData(Uri.parse(target));
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(browserIntent);
    }

    private void openMap() {
        Analytics.logEvent(AnalyticsEvent.VIEW_HOTEL_ADDRESS);
        // The map sheet receives both the hotel's address text and the Location given to the
        // constructor.
        sheetPresenter.showDialog(fragmentManager,
                MapSheetFragment.newInstance(hotelInfo.getAddress(), location),
                "map_sheet");
    }
}
