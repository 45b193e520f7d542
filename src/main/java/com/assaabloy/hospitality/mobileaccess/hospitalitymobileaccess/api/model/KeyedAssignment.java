/*
 * BaseAssignment extended with a deprecated KeyState and optional MobileKeyData. The
 * package-private constructor copies the fields of an existing BaseAssignment into the public
 * constructor, then carries over key state and key access through setters. hasKey reports whether
 * mobile key data is attached.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model;

import java.util.List;

import org.joda.time.DateTime;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.AssignmentType;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.BaseAssignment;

public class KeyedAssignment extends BaseAssignment {

    private KeyState state;
    private MobileKeyData key;

    /**
     * Argument order must match the public constructor exactly: state and data sit after guestId,
     * not at the end.
     */
    KeyedAssignment(BaseAssignment base, KeyState state, MobileKeyData data) {
        this(
                base.getBeginDate(),
                base.getEndDate(),
                base.getRoomNumber(),
                base.getDoorId(),
                base.getType(),
                base.getGuestId(),
                state,
                data,
                base.getRoomNumbers(),
                base.getDoorIds(),
                base.getAssignmentId());
        // Run after this(...) because the public constructor takes neither value; without these
        // two calls the copy would lose them.
        setKeyState(base.getKeyState());
        setKeyAccess(base.getKeyAccess());
    }

    public KeyedAssignment(DateTime beginDate,
                           DateTime endDate,
                           String roomNumber,
                           String doorId,
                           AssignmentType type,
                           String guestId,
                           KeyState state,
                           MobileKeyData key,
                           List<String> roomNumbers,
                           List<String> doorIds,
                           String assignmentId) {
        super(beginDate,
                endDate,
                roomNumber,
                doorId,
                type,
                guestId,
                roomNumbers,
                doorIds,
                assignmentId);
        this.state = state;
        this.key = key;
    }

    public void setKey(MobileKeyData key) {
        this.key = key;
    }

    public MobileKeyData getKey() {
        return key;
    }

    public KeyState getState() {
        return state;
    }

    public void setState(KeyState state) {
        this.state = state;
    }

    /**
     * True only when key data is non-null; MobileKeyDataFactory returns null for a null MobileKey,
     * so that case reads as no key.
     */
    public boolean hasKey() {
        return key != null;
    }

}
