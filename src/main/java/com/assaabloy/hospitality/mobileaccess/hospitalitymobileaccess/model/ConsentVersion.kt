package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.model

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.LegalConsentVersion

/**
 * The consent versions loaded from the server, or the error that stopped the load.
 */
class ConsentVersion(val versions: LegalConsentVersion?, val error: HMAException?) {
    val isError: Boolean
        get() = error != null
}
