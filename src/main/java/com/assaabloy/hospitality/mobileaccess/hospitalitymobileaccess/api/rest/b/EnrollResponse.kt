package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b

/**
 * Outcome of creating the app instance: the invitation code that sets up the key endpoint.
 */
class EnrollResponse(val invitationCode: String?)
