/*
 * Fills the header of a booking screen from a booking or an assignment. Both paths set the dates
 * and go through showHotel for name, address and image. The date range and image path come from
 * ReservationWidget's static helpers, so the list rows and this header format them the same way.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.reservation;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.HotelImageLoader;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyedAssignment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.AssignmentType;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

/**
 * The head of the booking screens: the hotel's image, name and address and the dates of the
 * booking or assignment.
 */
public class ReservationDetailView extends FrameLayout {

    /**
     * Set by the app component inside the constructor, before the layout is inflated, so it is
     * ready for any show call.
     */
    @Inject
    public Picasso picasso;

    private final ImageView hotelImage;
    private final TextView hotelName;
    private final TextView hotelAddress;
    private final TextView dates;

    public ReservationDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast assumes the application context is an Application; injection must come before
        // showHotel uses the Picasso instance.
        HmaApplication.from((Application) context.getApplicationContext()).getAppComponent().inject(this);
        // Inflating into this frame makes the layout a child of this view; the lookups below
        // depend on these ids existing in that layout.
        LayoutInflater.from(context).inflate(R.layout.reservation_detail_view, this, true);
        hotelImage = findViewById(R.id.hotelImage);
        hotelName = findViewById(R.id.hotelName);
        hotelAddress = findViewById(R.id.hotelAddress);
        dates = findViewById(R.id.reservationDates);
    }

    public void showReservation(Booking reservation) {
        // A booking without a hotel leaves name, address and image as they were, but its dates are
        // still written.
        showHotel(reservation.getHotel());
        dates.setText(ReservationWidget.formatDates(reservation.getCheckInDate(), reservation.getCheckOutDate()));
    }

    public void showAssignment(KeyedAssignment assignment) {
        // An assignment's type holds the hotel data here, with the same null handling as a
        // booking.
        showHotel(assignment.getType());
        dates.setText(ReservationWidget.formatDates(assignment.getBeginDate(), assignment.getEndDate()));
    }

    /**
     * A null hotel changes nothing; a hotel without an id gets an empty image path.
     */
    private void showHotel(AssignmentType hotel) {
        if (hotel != null) {
            hotelName.setText(hotel.getName());
            hotelAddress.setText(hotel.getAddress());
            // Each call wraps the shared Picasso instance in a new loader.
            new HotelImageLoader(picasso).loadImage(ReservationWidget.imagePathOf(hotel), hotelImage);
        }
    }
}
