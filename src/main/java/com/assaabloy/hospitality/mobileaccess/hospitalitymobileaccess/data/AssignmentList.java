/*
 * Holds a staff member's keyed assignments as a list with two helpers. sort orders the list in
 * place by begin date. findById returns the first entry whose id equals the given one, or null.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.data;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyedAssignment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The staff member's assignments.
 */
public class AssignmentList extends ArrayList<KeyedAssignment> {

    public AssignmentList() {
    }

    public AssignmentList(List<KeyedAssignment> assignments) {
        super(assignments);
    }

    /**
     * Puts the assignments in begin-date order.
     */
    public void sort() {
        // nullsLast puts assignments without a begin date after the dated ones. List sorting is
        // stable, so equal dates keep their order.
        sort(Comparator.comparing(KeyedAssignment::getBeginDate, Comparator.nullsLast(Comparator.naturalOrder())));
    }

    public KeyedAssignment findById(String assignmentId) {
        for (KeyedAssignment assignment : this) {
            if (assignment.getAssignmentId() != null && assignment.getAssignmentId().equals(assignmentId)) {
                return assignment;
            }
        }
        return null;
    }
}
