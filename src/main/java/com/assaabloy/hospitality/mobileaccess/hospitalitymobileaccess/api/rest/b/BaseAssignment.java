/*
 * Holds one assignment's dates, rooms, doors, property and guest as plain fields, with both a
 * single room number and door id and lists of each. The constructor sets everything but the key
 * fields. keyState and keyAccess are changed only through their setters and stay null until one is
 * called. AssignmentResponse passes null for every constructor argument, so for that subclass each
 * field starts out null.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b;

import org.joda.time.DateTime;

import java.util.List;

/**
 * A staff assignment as the guest API sends it.
 */
public class BaseAssignment {
    private DateTime beginDate;
    private DateTime endDate;
    private String roomNumber;
    private String doorId;
    /**
     * A property description (the hotel's id, name, contacts and group), not a kind of assignment.
     */
    private AssignmentType type;
    private String guestId;
    /**
     * Kept beside roomNumber. The constructor takes both and does not check that they agree, and
     * the same holds for doorIds and doorId.
     */
    private List<String> roomNumbers;
    private List<String> doorIds;
    private String assignmentId;
    /**
     * The server's key access status of the assignment (an AccessStatus name).
     */
    private String keyState;
    private KeyAccess keyAccess;

    public BaseAssignment(DateTime beginDate, DateTime endDate, String roomNumber, String doorId, AssignmentType type,
                          String guestId, List<String> roomNumbers, List<String> doorIds, String assignmentId) {
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.roomNumber = roomNumber;
        this.doorId = doorId;
        this.type = type;
        this.guestId = guestId;
        this.roomNumbers = roomNumbers;
        this.doorIds = doorIds;
        this.assignmentId = assignmentId;
    }

    public DateTime getBeginDate() {
        return beginDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getDoorId() {
        return doorId;
    }

    public AssignmentType getType() {
        return type;
    }

    public String getGuestId() {
        return guestId;
    }

    public List<String> getRoomNumbers() {
        return roomNumbers;
    }

    public List<String> getDoorIds() {
        return doorIds;
    }

    public String getKeyState() {
        return keyState;
    }

    public void setKeyState(String keyState) {
        this.keyState = keyState;
    }

    public KeyAccess getKeyAccess() {
        return keyAccess;
    }

    public void setKeyAccess(KeyAccess keyAccess) {
        this.keyAccess = keyAccess;
    }

    public String getAssignmentId() {
        return assignmentId;
    }
}
