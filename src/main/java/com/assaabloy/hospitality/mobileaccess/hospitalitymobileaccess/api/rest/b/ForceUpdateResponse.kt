package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b

/**
 * Whether this app version must be updated before use.
 */
class ForceUpdateResponse(val isForceUpdate: Boolean)
