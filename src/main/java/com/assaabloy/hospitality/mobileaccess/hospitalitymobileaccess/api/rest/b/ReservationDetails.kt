package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b

/**
 * The key reference held on a reservation.
 */
class ReservationDetails(val key: String?)
