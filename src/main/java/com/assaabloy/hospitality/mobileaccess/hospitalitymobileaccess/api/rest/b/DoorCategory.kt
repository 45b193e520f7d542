/*
 * Door categories; @SerializedName lets Gson read the hyphenated JSON names, which doorCategory
 * repeats for use in code.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b

import com.google.gson.annotations.SerializedName

/**
 * Defines categories of doors
 */
enum class DoorCategory (val doorCategory: String) {
    @SerializedName("COMMON-ACCESS-POINT")
    COMMONACCESSPOINT("COMMON-ACCESS-POINT"),

    @SerializedName("ENTRANCE-ACCESS-POINT")
    ENTRANCEACCESSPOINT("ENTRANCE-ACCESS-POINT");


}
