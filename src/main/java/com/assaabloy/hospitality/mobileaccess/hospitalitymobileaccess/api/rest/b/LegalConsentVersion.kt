package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b

/**
 * The EULA and privacy policy versions currently in force on the server.
 */
class LegalConsentVersion(val eulaVersion: String?, val privacyPolicyVersion: String?)
