package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.HMAException;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyedAssignment;

import java.util.List;

/**
 * Posted when an assignment sync finishes; the stores hold the result, the event the error if any.
 */
public class AssignmentRequestEvent {
    private final List<KeyedAssignment> result;
    private final HMAException error;

    public AssignmentRequestEvent(List<KeyedAssignment> result, HMAException error) {
        this.result = result;
        this.error = error;
    }

    public boolean hasError() {
        return error != null;
    }

    public HMAException getError() {
        return error;
    }
}
