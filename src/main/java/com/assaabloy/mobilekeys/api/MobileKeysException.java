package com.assaabloy.mobilekeys.api;

/**
 * Failure of a key library call; the error code names what went wrong.
 */
public class MobileKeysException extends Exception {

    public enum ErrorCode {
        SERVER_COMMUNICATION_FAILED,
        INVALID_INVITATION_CODE,
        INTERNAL_ERROR
    }

    private final ErrorCode errorCode;

    public MobileKeysException(ErrorCode errorCode, Throwable cause) {
        super(errorCode.name(), cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
