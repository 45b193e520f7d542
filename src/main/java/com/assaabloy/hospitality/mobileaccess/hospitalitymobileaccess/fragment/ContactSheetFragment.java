/*
 * Shows a sheet with a phone number and an e-mail address passed in at creation, and hands a
 * tapped one to the system as a dial or compose intent before closing. newInstance stores both in
 * the arguments so they survive recreation, onCreateView reads them back, and open starts the
 * chosen app and then dismisses.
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

import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * Sheet with the hotel's phone number and e-mail address; a tap on either calls or writes to it.
 */
public class ContactSheetFragment extends DialogFragment {

    private static final String ARG_PHONE = "phone";
    private static final String ARG_EMAIL = "email";

    /**
     * Use this instead of the constructor: the values go into the arguments bundle, which the
     * fragment manager restores after recreation.
     */
    public static ContactSheetFragment newInstance(String phoneNumber, String email) {
        Bundle args = new Bundle();
        args.putString(ARG_PHONE, phoneNumber);
        args.putString(ARG_EMAIL, email);
        ContactSheetFragment fragment = new ContactSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_sheet, container, false);
        String phoneNumber = requireArguments().getString(ARG_PHONE);
        String email = requireArguments().getString(ARG_EMAIL);
        TextView phoneView = view.findViewById(R.id.phoneText);
        TextView emailView = view.findViewById(R.id.emailText);
        phoneView.setText(phoneNumber);
        emailView.setText(email);
        // ACTION_DIAL opens the dialer with the number filled in and places no call by itself, so
        // no call permission is needed.
        phoneView.setOnClickListener(v -> open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber))));
        // ACTION_SENDTO with a mailto: URI limits the choice to e-mail apps, with the address as
        // recipient.
        emailView.setOnClickListener(v -> open(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))));
        return view;
    }

    /**
     * Starts the intent first, then closes the sheet so the user returns to the screen below it.
     */
    private void open(Intent intent) {
        startActivity(intent);
        dismiss();
    }
}
