/*
 * Wraps the two kinds of failure the app meets, a guest API RestClientException and any exception
 * from the key library, into an HMAException built by HmaExceptionBuilder. Each result is tagged
 * with an error domain and an ErrorCode looked up by the same enum name.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.errors.RestClientException;
import com.assaabloy.mobilekeys.api.MobileKeysException;

/**
 * Turns the failures of the REST client and of the key library into the app's HMAException.
 */
public final class ErrorResults {

    private ErrorResults() {
    }

    public static HMAException from(RestClientException exception) {
        // ErrorCode.valueOf needs an ErrorCode constant with exactly the RestErrorCode's name; for
        // a name with no match it throws IllegalArgumentException instead of returning.
        return new HmaExceptionBuilder()
                .withErrorDomain(ErrorDomain.AAHMA_API)
                .withErrorCode(ErrorCode.valueOf(exception.getRestErrorCode().name()))
                .withError(exception)
                .build();
    }

    public static HMAException fromException(Exception exception) {
        // An exception that is not a MobileKeysException keeps INTERNAL_ERROR but still gets the
        // MOBILE_KEYS domain below.
        ErrorCode errorCode = ErrorCode.INTERNAL_ERROR;
        if (exception instanceof MobileKeysException) {
            errorCode = ErrorCode.valueOf(((MobileKeysException) exception).getErrorCode().name());
        }
        return new HmaExceptionBuilder()
                .withErrorDomain(ErrorDomain.MOBILE_KEYS)
                .withErrorCode(errorCode)
                .withError(exception)
                .build();
    }
}
