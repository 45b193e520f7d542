package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.model

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.ErrorCode
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.LegalConsentVersion

/**
 * Outcome of a consent update: error is null when the server took the accepted versions.
 */
class LegalConsentVersions(val versions: LegalConsentVersion?, val error: HMAException?) {
    val isError: Boolean
        get() = error != null

    val errorCode: ErrorCode?
        get() = error?.errorCode
}
