package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b

import com.google.gson.annotations.SerializedName

/**
 * The hotel (property) a reservation or assignment belongs to, with its contact details.
 */
class AssignmentType {
    @SerializedName("id")
    val id: String? = null

    @SerializedName("name")
    val name: String? = null

    @SerializedName("address")
    val address: String? = null

    @SerializedName("phoneNumber")
    val phoneNumber: String? = null

    @SerializedName("email")
    val email: String? = null

    @SerializedName("website")
    val website: String? = null

    @SerializedName("group")
    val group: HotelGroup? = null
}
