package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.di

import android.content.Context
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AssignmentStorage
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage

/**
 * The reservations and assignments as the screens read them, over the two storages.
 * RepositoryFactory creates it; its members come with the screens that use it.
 */
class ReservationRepository(
    private val context: Context,
    private val reservationStorage: ReservationStorage,
    private val assignmentStorage: AssignmentStorage
) {
    private val preferences = context.getSharedPreferences("reservation_repository", Context.MODE_PRIVATE)

    /**
     * Keeps the hotel of the booking shown last.
     */
    fun updateHotel(hotelName: String?, hotelId: String?) {
        preferences.edit().putString("hotel_name", hotelName).putString("hotel_id", hotelId).apply()
    }

    /**
     * Keeps the group of the hotel of the booking shown last.
     */
    fun updateGroup(groupId: String?, hotelId: String?) {
        preferences.edit().putString("group_id", groupId).putString("group_hotel_id", hotelId).apply()
    }
}
