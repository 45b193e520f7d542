/*
 * Writes the given AssignmentStorage into a SyncAssignmentService's assignmentStore field,
 * replacing any earlier value; that field must be visible from this package.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AssignmentStorage;

public final class SyncAssignmentInjector {
    public static void setAssignmentStore(SyncAssignmentService target, AssignmentStorage assignmentStore){
        target.assignmentStore = assignmentStore;
    }
}
