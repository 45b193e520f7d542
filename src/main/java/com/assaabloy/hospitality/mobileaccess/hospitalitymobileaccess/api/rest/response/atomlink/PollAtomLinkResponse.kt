package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response.atomlink

/**
 * Answer to a change that finishes later: the atom link to poll for its outcome and the pause
 * between polls.
 */
class PollAtomLinkResponse(val location: String, val offset: Offset) {

    /**
     * The link without the "guest/" segment that the poll call adds itself.
     */
    val locationWithoutPrefix: String
        get() = location.removePrefix("/").removePrefix("guest/")

    class Offset(val value: Long)
}
