package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation;

import android.content.Context;
import java.util.UUID;

/**
 * Keeps the push token and the device name last sent to the server.
 */
public class DeviceStore extends BaseStorage {

    public DeviceStore(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "device_store";
    }

    public String getToken() {
        return getString("prefs_push_token");
    }

    public void setToken(String token) {
        putString("prefs_push_token", token);
    }

    public void setName(String name) {
        putString("prefs_device_name", name);
    }

    /**
     * This installation's id, made on the first call and kept; registration sends it to the server.
     */
    public String getAppInstanceId() {
        String appInstanceId = getString("prefs_app_instance_id");
        if (appInstanceId == null) {
            appInstanceId = UUID.randomUUID().toString();
            putString("prefs_app_instance_id", appInstanceId);
        }
        return appInstanceId;
    }
}
