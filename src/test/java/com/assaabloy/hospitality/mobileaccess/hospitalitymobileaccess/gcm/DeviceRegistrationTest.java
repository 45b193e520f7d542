/*
 * Checks that the device properties service, run once with the register action, sends a push token
 * and the device name to the stub guest API for the instance set up by PushSession.register, and
 * keeps both locally. The server starts once per class, its URL goes into the
 * ServerAddressInterceptor setting before any test runs, and it is seeded with a confirmed guest
 * under PushSession's reference. The test reads back what the stub stored and compares it with
 * DeviceStore and the device_store preferences.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.network.ServerAddressInterceptor;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.DeviceStore;
import com.google.gson.JsonObject;
import com.jaredrummler.android.device.DeviceName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.guestapi.GuestApiStub;

/**
 * Device properties registration of a fresh install against the stub guest API, with Play services
 * and its push token service stood in (stubs/java/stubs/playservices).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

    private static GuestApiStub server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GuestApiStub();
        System.setProperty(ServerAddressInterceptor.SETTING, server.start(0));
        server.seed("{\"guests\": [{\"reference\": \"" + PushSession.REFERENCE + "\", \"confirmed\": true}]}");
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ServerAddressInterceptor.SETTING);
        server.stop();
    }

    @Test
    public void registrationSendsAPushTokenAndTheDeviceNameToTheServerAndStoresThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushSession.register(app, "instance-1");

        UpdateDevicePropertiesService service = Robolectric.buildService(UpdateDevicePropertiesService.class).create().get();
        // onHandleWork is called directly on the test thread, and the assertions that follow rely
        // on the work being done when it returns.
        service.onHandleWork(new Intent("com.assaabloy.hospitality.mobileaccess.ACTION_REGISTER"));

        JsonObject sent = server.appInstance(PushSession.REFERENCE, "instance-1").getAsJsonObject("deviceProperties");
        String name = DeviceName.getDeviceName();
        // The sent JSON is used as the assertion message, so a failure shows what the stub
        // received.
        assertFalse(sent.toString(), sent.get("pushToken").getAsString().isEmpty());
        assertEquals(sent.get("pushToken").getAsString(), new DeviceStore(app).getToken());
        assertEquals(sent.toString(), name, sent.get("deviceName").getAsString());
        // The device name is also stored under prefs_device_name in the device_store preferences.
        assertEquals(name, app.getSharedPreferences("device_store", Context.MODE_PRIVATE).getString("prefs_device_name", null));
    }
}
