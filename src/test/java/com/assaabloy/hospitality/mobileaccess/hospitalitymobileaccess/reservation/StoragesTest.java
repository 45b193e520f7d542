/*
 * Checks two storage rules under Robolectric. LegalConsentStorage counts consent as outdated only
 * while the server's version is higher than the application's. ReservationStorage reads a cache
 * that holds an unknown booking state as an empty list. Each check reads through a newly built
 * storage, so the values must have been persisted and not just kept in one object.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The storages' rules: when consent counts as outdated, what a cache the app cannot read gives.
 */
@RunWith(RobolectricTestRunner.class)
public class StoragesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void consentIsOutdatedOnlyWhileTheServerVersionIsHigher() {
        // A storage with nothing set counts as up to date.
        assertFalse(new LegalConsentStorage(context).isConsentOutdated());

        LegalConsentStorage consent = new LegalConsentStorage(context);
        consent.setServerEulaConsentVersion("1.10");
        consent.setApplicationEulaConsentVersion("1.9");
        // The versions are compared part by part as numbers: 10 > 9, so "1.10" is higher than
        // "1.9", while a text comparison would rank "1.9" higher.
        assertTrue(new LegalConsentStorage(context).isEulaOutdated());

        // "1.10.0" must count as not below "1.10", and an application privacy version of 2.1 is
        // above the server's 2, so nothing is outdated.
        consent.setApplicationEulaConsentVersion("1.10.0");
        consent.setServerPrivacyPolicyVersion("2");
        consent.setApplicationPrivacyPolicyVersion("2.1");
        LegalConsentStorage reread = new LegalConsentStorage(context);
        assertFalse(reread.isConsentOutdated());
        assertEquals("2.1", reread.getApplicationPrivacyPolicyVersion());
    }

    @Test
    public void aCachedBookingInAStateTheAppDoesNotKnowLeavesAnEmptyList() throws Exception {
        // Writes the cache file directly with a state the app does not know, skipping
        // setReservations.
        Files.write(new ReservationStorage(context).getStorageFile().toPath(),
                "[{\"reservationId\": \"R1\", \"state\": \"KEY_PARKED\"}]".getBytes(StandardCharsets.UTF_8));
        assertTrue(new ReservationStorage(context).getReservations().isEmpty());
    }
}
