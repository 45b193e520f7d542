package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.errors;

/**
 * Turns a code that the server put in an answer body (anything but "OK-1") into a
 * RestClientException; codes the app does not know become UNKNOWN.
 */
public class GenericErrorParser {

    public RestClientException parse(String code, Object detail) {
        RestErrorCode restErrorCode = RestErrorCode.UNKNOWN;
        for (RestErrorCode known : RestErrorCode.values()) {
            if (known.name().equals(code)) {
                restErrorCode = known;
            }
        }
        return new RestClientException(restErrorCode, detail != null ? detail.toString() : null);
    }
}
