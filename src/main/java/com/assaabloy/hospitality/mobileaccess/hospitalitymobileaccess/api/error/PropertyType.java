/*
 * Two-valued enum with no fields or methods on its constants.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error;

public enum PropertyType {
    HOTEL,
    STUDENT_LIVING
}
