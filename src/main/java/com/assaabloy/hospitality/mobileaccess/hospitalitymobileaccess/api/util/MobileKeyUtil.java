/*
 * Pulls single fields out of a mobile key's label. Each of the four getters passes its own field
 * name to labelValue, which returns the text after the first '=' of the first pair whose name
 * matches exactly. It returns null when the label is null or no pair has that name.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.util;

import com.assaabloy.mobilekeys.api.MobileKey;

/**
 * Reads the key details the issuing server puts in a key's label as name=value pairs separated by
 * ';', for example "credential=c-1;room=101;lockServiceCode=2;door=12".
 */
public class MobileKeyUtil {

    public String getCredentialId(MobileKey mobileKey) {
        return labelValue(mobileKey, "credential");
    }

    public String getRoomNumber(MobileKey mobileKey) {
        return labelValue(mobileKey, "room");
    }

    public String getLockServiceCode(MobileKey mobileKey) {
        return labelValue(mobileKey, "lockServiceCode");
    }

    public String getDoorId(MobileKey mobileKey) {
        return labelValue(mobileKey, "door");
    }

    private String labelValue(MobileKey mobileKey, String name) {
        if (mobileKey.getLabel() == null) {
            return null;
        }
        for (String pair : mobileKey.getLabel().split(";")) {
            int separator = pair.indexOf('=');
            // A separator above 0 skips pairs with no '=' (-1) and pairs that start with '=' (0).
            // Only the first '=' splits, so "room=101=a" gives "101=a".
            if (separator > 0 && pair.substring(0, separator).equals(name)) {
                return pair.substring(separator + 1);
            }
        }
        return null;
    }
}
