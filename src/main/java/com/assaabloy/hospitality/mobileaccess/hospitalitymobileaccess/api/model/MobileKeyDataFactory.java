/*
 * Converts a MobileKey into MobileKeyData, reading dates and card number straight from the key and
 * the other fields through a shared MobileKeyUtil.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.util.MobileKeyUtil;
import com.assaabloy.mobilekeys.api.MobileKey;

public class MobileKeyDataFactory {

    /**
     * One instance shared by all factories, created at class load.
     */
    private static final MobileKeyUtil MOBILE_KEY_UTIL = new MobileKeyUtil();

    public MobileKeyData create(MobileKey mobileKey) {
        // Stays null when mobileKey is null, so callers get null instead of an exception, and
        // KeyedAssignment.hasKey then reports false.
        MobileKeyData mobileKeyData = null;

        if (mobileKey != null) {
            mobileKeyData = new MobileKeyData(
                    MOBILE_KEY_UTIL.getCredentialId(mobileKey),
                    mobileKey.getBeginDate(),
                    mobileKey.getEndDate(),
                    MOBILE_KEY_UTIL.getRoomNumber(mobileKey),
                    MOBILE_KEY_UTIL.getLockServiceCode(mobileKey),
                    mobileKey.getCardNumber(),
                    MOBILE_KEY_UTIL.getDoorId(mobileKey)
            );
        }

        return mobileKeyData;
    }

}
