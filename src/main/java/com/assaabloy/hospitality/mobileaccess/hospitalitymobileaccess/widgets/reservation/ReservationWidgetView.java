/*
 * Shows the key line of a booking or an assignment. When a key is present, the line gives the
 * key's room; when none is present, it says the key is not on the phone.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.reservation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyedAssignment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.MobileKeyData;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * The key of a booking or an assignment: its room, or that no key is on the phone yet.
 */
public class ReservationWidgetView extends FrameLayout {

    private final TextView keyText;

    public ReservationWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this frame, and keyText must exist in it.
        LayoutInflater.from(context).inflate(R.layout.reservation_widget_view, this, true);
        keyText = findViewById(R.id.keyText);
    }

    public void showReservation(Booking reservation) {
        // Only the key matters here; the booking's other fields are not read.
        showKey(reservation.getKey());
    }

    public void showAssignment(KeyedAssignment assignment) {
        showKey(assignment.getKey());
    }

    private void showKey(MobileKeyData key) {
        if (key != null) {
            // key_room is a format string filled with the room number.
            keyText.setText(getContext().getString(R.string.key_room, key.getRoomNumber()));
        } else {
            // The resource id is resolved against this view's context.
            keyText.setText(R.string.key_not_on_phone);
        }
    }
}
