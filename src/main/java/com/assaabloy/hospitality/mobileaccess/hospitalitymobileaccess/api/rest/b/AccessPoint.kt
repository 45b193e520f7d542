/*
 * Gson-mapped access point with id, name and location, each null when its JSON field is absent.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b

import com.google.gson.annotations.SerializedName

class AccessPoint {
    @SerializedName("id")
    val id: Int? = null

    @SerializedName("name")
    val name: String? = null

    @SerializedName("location")
    val location: Location? = null
}
