/*
 * An assigned access point read by Gson from its id, name and category fields, and compared by
 * value.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b

import com.google.gson.annotations.SerializedName

class AssignedAccessPoint {
    @SerializedName("id")
    val id: Int? = null

    @SerializedName("name")
    val name: String? = null

    @SerializedName("category")
    val category: DoorCategory? = null


    /**
     * Equal when id, name and category all match, two nulls counting as a match, so list equality
     * and contains work on content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AssignedAccessPoint) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (category != other.category) return false

        return true
    }

    /**
     * Combines the same fields as equals with the 31 multiplier, null counting as 0; id 1 with
     * name and category null gives 31*(31*1+0)+0 = 961.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (category?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AssignedAccessPoint(id=$id, name=$name, category=$category)"
    }
}
