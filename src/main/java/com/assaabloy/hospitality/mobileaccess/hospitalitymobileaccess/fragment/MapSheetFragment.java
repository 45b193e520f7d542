/*
 * Shows an address and, on a tap, opens a geo: URI in whichever app handles it, then closes.
 * newInstance stores the address in the arguments, plus the latitude and longitude only when both
 * exist; openInMaps builds the URI from them.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.Location;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * Sheet with the hotel's address and a button that opens it in a map app, at the booking's
 * location when it is known.
 */
public class MapSheetFragment extends DialogFragment {

    private static final String ARG_ADDRESS = "address";
    private static final String ARG_LATITUDE = "latitude";
    private static final String ARG_LONGITUDE = "longitude";

    public static MapSheetFragment newInstance(String address, Location location) {
        Bundle args = new Bundle();
        args.putString(ARG_ADDRESS, address);
        // Coordinates are stored together or not at all, so checking the latitude key alone later
        // is enough.
        if (location != null && location.getLatitude() != null && location.getLongitude() != null) {
            args.putDouble(ARG_LATITUDE, location.getLatitude());
            args.putDouble(ARG_LONGITUDE, location.getLongitude());
        }
        MapSheetFragment fragment = new MapSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_sheet, container, false);
        ((TextView) view.findViewById(R.id.addressText)).setText(requireArguments().getString(ARG_ADDRESS));
        view.findViewById(R.id.openInMapsBtn).setOnClickListener(v -> openInMaps());
        return view;
    }

    private void openInMaps() {
        Bundle args = requireArguments();
        String address = args.getString(ARG_ADDRESS) != null ? args.getString(ARG_ADDRESS) : "";
        // With coordinates, for example 59.3 and 18.1, the URI becomes geo:59.3,18.1?q=<address>.
        // Without them it is geo:0,0?q=<address>, which asks the map app to search for the
        // address. A missing address becomes an empty query.
        String position = args.containsKey(ARG_LATITUDE)
                ? args.getDouble(ARG_LATITUDE) + "," + args.getDouble(ARG_LONGITUDE) : "0,0";
        // Uri.encode escapes spaces and commas in the address so it stays one query value.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + position + "?q=" + Uri.encode(address))));
        dismiss();
    }
}
