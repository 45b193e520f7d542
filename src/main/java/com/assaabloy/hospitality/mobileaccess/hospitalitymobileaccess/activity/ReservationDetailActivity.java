/*
 * Shows one guest reservation or, when there is none, one staff assignment, in a detail view and a
 * key view, plus buttons for the hotel's map, contact and website and a service request. Wherever
 * both are checked, the reservation wins over the staff assignment. One HotelInfoClickHandler
 * serves all three hotel buttons. startSyncService redraws both views from the stored booking
 * before it restarts the sync service.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.AssignmentType;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.HmaApplication;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ReservationsSyncService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.util.ViewModelFactory;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.reservation.ReservationDetailView;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.widgets.reservation.ReservationWidgetView;
import com.assaabloy.hospitality.mobileaccess.studentliving.R;

/**
 * The detail of one booking or assignment: its hotel, dates and key, the hotel's map, contact and
 * website, and for a guest the service request.
 */
public class ReservationDetailActivity extends ReservationBaseActivity {

    ViewModelFactory viewModelFactory;

    private ReservationDetailView detailView;
    private ReservationWidgetView keyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reservation_detail);
        ((HmaApplication) getApplication()).getAppComponent().inject(this);
        TransitionHelper.restoreTransition(this, getIntent());
        setRefreshLayout(findViewById(R.id.refreshLayout));
        detailView = findViewById(R.id.reservationDetailView);
        keyView = findViewById(R.id.reservationKeyView);

        // A reservation gives its hotel and an assignment gives its type, both as an
        // AssignmentType. With neither, the hotel buttons get no listener and keep the visibility
        // set in the layout.
        AssignmentType hotel = reservation != null ? reservation.getHotel()
                : staffReservation != null ? staffReservation.getType() : null;
        if (hotel != null) {
            // Only a reservation with an access point passes a location; assignments always pass
            // null.
            HotelInfoClickHandler hotelInfoClickHandler = new HotelInfoClickHandler(this, hotel,
                    reservation != null && reservation.getAccessPoint() != null
                            ? reservation.getAccessPoint().getLocation() : null,
                    getSupportFragmentManager());
            findViewById(R.id.openMapBtn).setOnClickListener(hotelInfoClickHandler::onClick);
            findViewById(R.id.openContactInfoBtn).setOnClickListener(hotelInfoClickHandler::onClick);
            // The website button is hidden when the hotel has no website; the map and contact
            // buttons are left visible.
            findViewById(R.id.openWebsiteBtn).setVisibility(hotel.getWebsite() != null ? View.VISIBLE : View.GONE);
            findViewById(R.id.openWebsiteBtn).setOnClickListener(hotelInfoClickHandler::onClick);
        }
        View serviceRequestButton = findViewById(R.id.serviceRequestBtn);
        // Only guest reservations offer a service request. The listener is set either way, but a
        // GONE button cannot be clicked.
        serviceRequestButton.setVisibility(reservation != null ? View.VISIBLE : View.GONE);
        serviceRequestButton.setOnClickListener(v -> openContactServiceRequest());
        showReservation();
    }

    /**
     * The screen keeps showing the same booking: it is shown again, with the key it has now.
     */
    @Override
    protected void startSyncService() {
        // The views are redrawn first, so they show the current key state before the service's
        // sync runs.
        showReservation();
        startService(new Intent(this, ReservationsSyncService.class));
    }

    /**
     * Draws both views from the same source: the reservation if present, otherwise the staff
     * assignment. If neither exists, the views are left unchanged.
     */
    private void showReservation() {
        if (reservation != null) {
            detailView.showReservation(reservation);
            keyView.showReservation(reservation);
        } else if (staffReservation != null) {
            detailView.showAssignment(staffReservation);
            keyView.showAssignment(staffReservation);
        }
    }
}
