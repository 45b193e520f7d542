package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b

/**
 * A registered guest: its id and API token.
 */
class RegisterResponse(val guestId: String?, val token: String?)
