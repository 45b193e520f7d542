package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.model

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException

/**
 * Outcome of an access point upload: error is null when the server took it.
 */
class LockInfoResult(val error: HMAException? = null) {
    val isSuccessful: Boolean
        get() = error == null

    val isError: Boolean
        get() = error != null
}
