package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.response;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.BaseAssignment;

/**
 * One assignment in the guest API's assignment list.
 */
public class AssignmentResponse extends BaseAssignment {
    public AssignmentResponse() {
        super(null, null, null, null, null, null, null, null, null);
    }
}
