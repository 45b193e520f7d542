package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b

import com.google.gson.annotations.SerializedName

/**
 * Whether the server grants the holder of a reservation or assignment a mobile key.
 */
class KeyAccess {
    @SerializedName("granted")
    val isGranted: Boolean = false
}
