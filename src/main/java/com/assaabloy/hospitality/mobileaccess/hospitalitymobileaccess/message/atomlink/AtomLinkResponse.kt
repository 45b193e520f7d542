package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.atomlink

/**
 * What a finished atom link answers: "OK-1" or an error code, and a message.
 */
class AtomLinkResponse(val code: String?, val message: String?)
