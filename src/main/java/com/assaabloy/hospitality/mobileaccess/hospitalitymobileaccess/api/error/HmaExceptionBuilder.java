/*
 * Fluent builder that collects a domain, an error code and a cause, each optional, and hands them
 * to HMAException in build.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error;

public class HmaExceptionBuilder {

    private ErrorDomain errorDomain;
    private ErrorCode errorCode;
    private Throwable error;

    public HmaExceptionBuilder withErrorDomain(ErrorDomain errorDomain) {
        this.errorDomain = errorDomain;
        return this;
    }

    public HmaExceptionBuilder withErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public HmaExceptionBuilder withError(Throwable throwable) {
        this.error = throwable;
        return this;
    }

    /**
     * Any value never set reaches the exception as null; build can be called repeatedly, and each
     * call makes a new exception from the current values.
     */
    public HMAException build(){
        return new HMAException(this.errorDomain, this.errorCode, this.error);
    }

}
