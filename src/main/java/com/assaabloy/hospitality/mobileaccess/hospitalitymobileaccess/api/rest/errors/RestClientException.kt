package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.errors

/**
 * A failed guest API call, carrying its RestErrorCode and the server's text when there is one.
 */
class RestClientException @JvmOverloads constructor(
    val restErrorCode: RestErrorCode,
    val errorMessage: String? = null
) : Exception(errorMessage ?: restErrorCode.name)
