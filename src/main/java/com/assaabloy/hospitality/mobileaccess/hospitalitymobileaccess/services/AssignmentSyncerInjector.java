/*
 * Writes the given AssignmentStorage into an AssignmentSyncer's package-private field, replacing
 * any earlier value; passing null leaves both result handlers without a store.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.AssignmentStorage;

public final class AssignmentSyncerInjector {
    public static void setAssignmentStore(AssignmentSyncer target, AssignmentStorage assignmentStore){
        target.assignmentStore = assignmentStore;
    }
}
