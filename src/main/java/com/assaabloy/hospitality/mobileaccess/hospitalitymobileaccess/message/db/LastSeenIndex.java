package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.message.db;

/**
 * The index of the last seen message of one writer type (such as "operator") in one conversation,
 * the key.
 */
public class LastSeenIndex {
    private String key;
    private Long index;
    private String type;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Long getIndex() {
        return index;
    }

    public void setIndex(Long index) {
        this.index = index;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
