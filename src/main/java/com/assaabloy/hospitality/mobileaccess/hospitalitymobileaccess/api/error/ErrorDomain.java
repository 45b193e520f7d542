/*
 * Fixed set of domains passed to HMAException and its builder.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error;

public enum ErrorDomain {
    AAHMA_API,
    SERVER,
    MOBILE_KEYS;
}
