/*
 * One list row built from a booking or an assignment, showing hotel image, name and date range.
 * Its static helpers also serve ReservationDetailView: imagePathOf builds the image path from the
 * hotel id, and formatDates joins the two dates with a dash. Both show methods write the dates
 * even when no hotel is present.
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

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import javax.inject.Inject;

/**
 * One row of the reservation list: the hotel's image and name and the dates of a guest booking or
 * a staff assignment.
 */
public class ReservationWidget extends FrameLayout {

    @Inject
    public Picasso picasso;

    private final ImageView hotelImage;
    private final TextView hotelName;
    private final TextView dates;

    /**
     * Rows built in code take this path with no attributes.
     */
    public ReservationWidget(Context context) {
        this(context, null);
    }

    public ReservationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection runs before inflation, so Picasso is set before any show call; the cast
        // assumes the application context is an Application.
        HmaApplication.from((Application) context.getApplicationContext()).getAppComponent().inject(this);
        LayoutInflater.from(context).inflate(R.layout.reservation_widget, this, true);
        hotelImage = findViewById(R.id.hotelImage);
        hotelName = findViewById(R.id.hotelName);
        dates = findViewById(R.id.reservationDates);
    }

    public void showReservation(Booking reservation) {
        showHotel(reservation.getHotel());
        // A null check-in or check-out date only empties that side of the range; the dash is still
        // shown.
        dates.setText(formatDates(reservation.getCheckInDate(), reservation.getCheckOutDate()));
    }

    public void showAssignment(KeyedAssignment assignment) {
        showHotel(assignment.getType());
        dates.setText(formatDates(assignment.getBeginDate(), assignment.getEndDate()));
    }

    /**
     * Without a hotel, the name and image keep whatever this row showed before.
     */
    private void showHotel(AssignmentType hotel) {
        if (hotel != null) {
            hotelName.setText(hotel.getName());
            new HotelImageLoader(picasso).loadImage(imagePathOf(hotel), hotelImage);
        }
    }

    /**
     * The image path of a hotel under the guest API.
     */
    static String imagePathOf(AssignmentType hotel) {
        // For a hotel id of 42 this gives "hotel/42/image"; a null id gives an empty path.
        return hotel.getId() != null ? "hotel/" + hotel.getId() + "/image" : "";
    }

    /**
     * Each date is printed in the default locale's medium date style. A null date prints as empty,
     * so two nulls give just " – ", with spaces around the dash.
     */
    static String formatDates(DateTime begin, DateTime end) {
        String first = begin != null ? DateTimeFormat.mediumDate().print(begin) : "";
        String last = end != null ? DateTimeFormat.mediumDate().print(end) : "";
        return first + " – " + last;
    }
}
