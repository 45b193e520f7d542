package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.request;

/**
 * Body of a consent update: the EULA and privacy policy versions the guest accepted.
 */
public class LegalConsentRequest {
    private final String eulaVersion;
    private final String privacyPolicyVersion;

    public LegalConsentRequest(String eulaVersion, String privacyPolicyVersion) {
        this.eulaVersion = eulaVersion;
        this.privacyPolicyVersion = privacyPolicyVersion;
    }
}
