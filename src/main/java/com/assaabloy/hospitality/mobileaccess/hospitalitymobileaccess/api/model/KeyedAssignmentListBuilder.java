/*
 * Converts a list of BaseAssignment into KeyedAssignment objects in input order, using a fresh
 * KeyedAssignmentBuilder per element.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model;

import java.util.ArrayList;
import java.util.List;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.BaseAssignment;

public class KeyedAssignmentListBuilder {

    private List<BaseAssignment> assignments = new ArrayList<>();

    /**
     * Copies the list, so later changes to the caller's list do not affect build; passing null
     * throws NullPointerException from the ArrayList copy constructor.
     */
    public KeyedAssignmentListBuilder withAssignments(List<BaseAssignment> data) {
        assignments = new ArrayList<>(data);
        return this;
    }

    /**
     * With no input set, returns an empty list.
     */
    public List<KeyedAssignment> build() {
        List<KeyedAssignment> keyedList = new ArrayList<>();
        for (BaseAssignment base : assignments) {
            keyedList.add(new KeyedAssignmentBuilder()
                    .withBaseAssignment(base)
                    .build());
        }
        return keyedList;
    }
}
