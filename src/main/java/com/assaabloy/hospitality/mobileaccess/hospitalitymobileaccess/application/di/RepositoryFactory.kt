/*
 * Wires a ReservationRepository from an Android Context and the reservation and assignment
 * storages; the factory keeps no state, so every call constructs a separate repository around
 * whichever instances the caller passes.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.di

import android.content.Context
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AssignmentStorage
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage

class RepositoryFactory {

    /**
     * Creates the reservation repository implementation.
     */
    fun createRepository(
        context: Context,
        reservationStorage: ReservationStorage,
        assignmentStorage: AssignmentStorage
    ): ReservationRepository {
        return ReservationRepository(
            context,
            reservationStorage,
            assignmentStorage
        )
    }
}
