package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.errors;

/**
 * What went wrong with a guest API call: an HTTP status, a transport failure or a code the server
 * put in its answer. Each name is also an ErrorCode name.
 */
public enum RestErrorCode {
    UNAUTHORIZED,
    FORBIDDEN,
    RESOURCE_NOT_FOUND,
    NOT_ACCEPTABLE,
    UNSUPPORTED_MEDIA_TYPE,
    UNPROCESSABLE_ENTITY,
    API_IS_BUSY,
    SERVER_UNAVAILABLE,
    TIMEOUT,
    NETWORK,
    RESPONSE_CONVERSION,
    OPERATION_CANCELLED,
    DEVICE_NOT_ENROLLED,
    CHECK_IN_CLOSED,
    RESERVATION_NOT_UPDATABLE,
    GUEST_NOT_FOUND,
    INSTANCE_NOT_FOUND,
    REGISTRATION_LIMIT_REACHED,
    GUEST_RESTRICTED,
    INVALID_INVITATION_CODE,
    INTERNAL_ERROR,
    UNKNOWN
}
