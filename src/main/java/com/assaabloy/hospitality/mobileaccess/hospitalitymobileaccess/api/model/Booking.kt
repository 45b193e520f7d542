/*
 * Booking pairs a BaseReservation with the MobileKeyData issued for it and turns the reservation's
 * state string into an IssuingStatus at construction. The primary constructor hands its fields to
 * BaseReservation, with state and checkedIn swapped into that class's parameter order, and the
 * init block maps the state. The secondary constructor copies an existing reservation and then its
 * keyAccess.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.BuildConfig
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.AccessPoint
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.AssignedAccessPoint
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.AssignmentType
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.BaseReservation
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.ReservationDetails
import org.joda.time.DateTime

class Booking(checkInDate: DateTime?,
              checkOutDate: DateTime?,
              reservationId: String?,
              hotelName: String?,
              hotel: AssignmentType?,
              checkedIn: Boolean,
              state: String?,
              var key: MobileKeyData?,
              accessPoint: AccessPoint?,
              details: ReservationDetails?,
              assignedAccessPoints: List<AssignedAccessPoint>?): BaseReservation(
                                                                               checkInDate,
                                                                               checkOutDate,
                                                                               reservationId,
                                                                               hotelName,
                                                                               hotel,
                                                                               state,
                                                                               checkedIn,
                                                                               accessPoint,
                                                                               details,
                                                                               assignedAccessPoints
                                                                               )
{
    private var bookingState: KeyState? = null

    // Implements the flavors usage.
    var stateEnum: IssuingStatus?

    init {
        // A null state leaves stateEnum null; any other string must match an IssuingStatus
        // constant name exactly, since valueOf throws IllegalArgumentException otherwise.
        if (state != null)
           // WAITING_FOR_KEY_TRANSFER_REQUEST is renamed before lookup, to the flavor-specific
           // waiting constant on the one flavor checked and to WAITING_FOR_CHECK_IN on every
           // other; any other state is looked up unchanged.
           stateEnum = IssuingStatus.valueOf(
                           if (state == "WAITING_FOR_KEY_TRANSFER_REQUEST")
                               if (BuildConfig.FLAVOR == "SCANDIC") "WAITING_FOR_CHECK_IN_SCANDIC" else "WAITING_FOR_CHECK_IN"
                           else
                               state)
        else
            stateEnum = null
    }

    /**
     * hotelName is taken from reservation.hotel.name rather than a field of its own.
     */
    constructor(reservation: BaseReservation, key: MobileKeyData?): this(
            reservation.checkInDate,
            reservation.checkOutDate,
            reservation.reservationId,
            reservation.hotel.name,
            reservation.hotel,
            reservation.checkedIn,
            reservation.state,
            key,
            reservation.accessPoint,
            reservation.details,
            reservation.assignedAccessPoints
    ) {
        // keyAccess is not a constructor parameter, so it is copied after the primary constructor
        // and init block have run.
        keyAccess = reservation.keyAccess
    }

    /**
     * key is a var, so this result can change after construction.
     */
    fun hasKey() = key != null

    /**
     * The front-desk conversation of this booking, kept as its details' key (see
     * ReservationStorage.updateReservationKey); null until one is linked.
     */
    val conversationId: String?
        get() = details?.key

}
