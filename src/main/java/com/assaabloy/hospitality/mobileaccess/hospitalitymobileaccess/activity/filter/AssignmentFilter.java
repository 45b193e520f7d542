package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.activity.filter;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyedAssignment;

/**
 * Matches the assignments that are current: not ended yet.
 */
public class AssignmentFilter {

    public boolean matches(KeyedAssignment assignment) {
        return assignment.getEndDate() == null || assignment.getEndDate().isAfterNow();
    }
}
