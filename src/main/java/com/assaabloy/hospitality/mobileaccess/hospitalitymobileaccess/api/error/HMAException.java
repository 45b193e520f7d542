/*
 * Checked exception that carries a cause together with an ErrorDomain and an ErrorCode, as
 * HmaExceptionBuilder.build creates it.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error;

public class HMAException extends Exception {

    private final ErrorDomain domain;
    private final ErrorCode errorCode;

    public HMAException(ErrorDomain domain, ErrorCode errorCode, Throwable error) {
        // The cause goes to Exception, so getCause returns it.
        super(error);
        this.domain = domain;
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
