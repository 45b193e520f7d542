package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.keys;

import com.assaabloy.mobilekeys.api.MobileKey;

import java.util.ArrayList;
import java.util.List;

/**
 * The keys issued to this device, looked up by the booking or assignment they were issued for.
 */
public class MobileKeyProvider {

    private final List<MobileKey> keys;

    public MobileKeyProvider() {
        this(new ArrayList<MobileKey>());
    }

    public MobileKeyProvider(List<MobileKey> keys) {
        this.keys = keys;
    }

    /**
     * The key issued for the given reservation or assignment id, or null when none is.
     */
    public MobileKey findKey(String id) {
        for (MobileKey key : keys) {
            if (key.getExternalId() != null && key.getExternalId().equals(id)) {
                return key;
            }
        }
        return null;
    }
}
