package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.a

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.MobileKeyDataFactory

/**
 * This class is responsible for creating a new [MobileKeyDataFactory]
 */
class BookingDataFactory {
    /**
     * Returns a new, separate factory on every call.
     */
    fun createMobileKeyDataFactory(): MobileKeyDataFactory {
        return MobileKeyDataFactory()
    }
}
