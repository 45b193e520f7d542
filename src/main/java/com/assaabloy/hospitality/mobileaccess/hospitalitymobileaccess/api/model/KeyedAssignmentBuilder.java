/*
 * Turns one BaseAssignment into a KeyedAssignment, converting the MobileKey through
 * MobileKeyDataFactory.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.BaseAssignment;
import com.assaabloy.mobilekeys.api.MobileKey;

public class KeyedAssignmentBuilder {

    private BaseAssignment baseAssignment;
    private KeyState state;
    private MobileKey key;
    private final MobileKeyDataFactory keyFactory = new MobileKeyDataFactory();

    public KeyedAssignmentBuilder withBaseAssignment(BaseAssignment base) {
        baseAssignment = base;
        return this;
    }

    /**
     * Only withBaseAssignment sets a field, so state and key stay null and create returns null key
     * data; baseAssignment must be set first, since the KeyedAssignment constructor reads from it.
     */
    public KeyedAssignment build() {
        return new KeyedAssignment(baseAssignment, state, keyFactory.create(key));
    }

}
