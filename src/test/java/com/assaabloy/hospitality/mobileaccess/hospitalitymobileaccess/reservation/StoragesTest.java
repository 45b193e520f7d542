package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.BatteryStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.DoorAccessInfo;


import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The storages' rules: when consent counts as outdated, and access info kept per hotel until cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class StoragesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void consentIsOutdatedOnlyWhileTheServerVersionIsHigher() {
        assertFalse(new LegalConsentStorage(context).isConsentOutdated());

        LegalConsentStorage consent = new LegalConsentStorage(context);
        consent.setServerEulaConsentVersion("1.10");
        consent.setApplicationEulaConsentVersion("1.9");
        assertTrue(new LegalConsentStorage(context).isEulaOutdated());

        consent.setApplicationEulaConsentVersion("1.10.0");
        consent.setServerPrivacyPolicyVersion("2");
        consent.setApplicationPrivacyPolicyVersion("2.1");
        LegalConsentStorage reread = new LegalConsentStorage(context);
        assertFalse(reread.isConsentOutdated());
        assertEquals("2.1", reread.getApplicationPrivacyPolicyVersion());
    }

    @Test
    public void accessInfoIsKeptPerHotelUntilTheHotelIsCleared() {
        new KeyStore2(context).addAccessInfo("hotel-1", new DoorAccessInfo(BatteryStatus.WARNING, 12, "101", "card-1"));
        new KeyStore2(context).addAccessInfo("hotel-2", new DoorAccessInfo(BatteryStatus.GOOD, 7, "7", "card-2"));

        Map<String, List<DoorAccessInfo>> accessInfo = new KeyStore2(context).getAccessInfo();
        assertEquals(BatteryStatus.WARNING, accessInfo.get("hotel-1").get(0).getBatteryStatus());
        assertEquals(12, accessInfo.get("hotel-1").get(0).getDoorId());

        new KeyStore2(context).clearHotel("hotel-1");
        assertEquals(Collections.singleton("hotel-2"), new KeyStore2(context).getAccessInfo().keySet());
    }
}
