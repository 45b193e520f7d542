package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b

import com.google.gson.annotations.SerializedName

/**
 * The group a hotel belongs to.
 */
class HotelGroup {
    @SerializedName("id")
    val id: String? = null
}
