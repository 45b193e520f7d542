package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b

/**
 * Key access state of an assignment as the server reports it.
 */
enum class AccessStatus {
    ACCESS_POINT_NOT_ALLOCATED,
    NOT_REQUESTED,
    NOT_ALLOWED,
    ISSUED,
    REVOKED,
    ERROR,
    INTERIM_ERROR
}
