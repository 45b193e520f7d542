package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.b;

/**
 * The lock service code the issuing server issues this app's keys in.
 */
public class LockServiceCode {

    public static final LockServiceCode DEFAULT = new LockServiceCode(1);

    private final int code;

    private LockServiceCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
