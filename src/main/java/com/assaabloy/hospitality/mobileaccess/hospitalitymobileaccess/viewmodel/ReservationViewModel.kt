package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.viewmodel

import androidx.lifecycle.ViewModel
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.application.di.ReservationRepository

/**
 * View model of the reservation screens; hands the hotel (and its group) of the shown booking to
 * the reservation repository.
 */
class ReservationViewModel(private val repository: ReservationRepository) : ViewModel() {

    fun updateHotel(hotelName: String?, hotelId: String?) {
        repository.updateHotel(hotelName, hotelId)
    }

    fun updateGroup(groupId: String?, hotelId: String?) {
        repository.updateGroup(groupId, hotelId)
    }
}
