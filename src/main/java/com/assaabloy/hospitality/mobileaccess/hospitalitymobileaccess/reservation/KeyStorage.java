package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation;

import android.content.Context;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.DoorAccessInfo;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.KeyedAssignment;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.MobileKeyData;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.AssignmentType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps, per hotel id, the mobile keys of the guest's reservations and of the staff assignments,
 * and the access info (door and battery status) reported by that hotel's locks until it is sent.
 */
public class KeyStorage extends BaseStorage {

    private static final Type KEYS_TYPE = new TypeToken<Map<String, List<MobileKeyData>>>() { }.getType();
    private static final Type ACCESS_INFO_TYPE = new TypeToken<Map<String, List<DoorAccessInfo>>>() { }.getType();

    private final Gson gson = new Gson();

    public KeyStorage(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "key_store";
    }

    /**
     * Replaces the stored reservation keys with those of the given reservations.
     */
    public void updateReservationKeys(List<Booking> reservations) {
        Map<String, List<MobileKeyData>> keys = new HashMap<>();
        for (Booking reservation : reservations) {
            addKey(keys, reservation.getHotel(), reservation.getKey());
        }
        putString("prefs_reservation_keys", gson.toJson(keys, KEYS_TYPE));
    }

    /**
     * Replaces the stored assignment keys with those of the given assignments.
     */
    public void updateAssignmentKeys(List<KeyedAssignment> assignments) {
        Map<String, List<MobileKeyData>> keys = new HashMap<>();
        for (KeyedAssignment assignment : assignments) {
            addKey(keys, assignment.getType(), assignment.getKey());
        }
        putString("prefs_assignment_keys", gson.toJson(keys, KEYS_TYPE));
    }

    private static void addKey(Map<String, List<MobileKeyData>> keys, AssignmentType hotel, MobileKeyData key) {
        if (hotel != null && hotel.getId() != null && key != null) {
            List<MobileKeyData> hotelKeys = keys.get(hotel.getId());
            if (hotelKeys == null) {
                hotelKeys = new ArrayList<>();
                keys.put(hotel.getId(), hotelKeys);
            }
            hotelKeys.add(key);
        }
    }

    /**
     * The stored access info by hotel id; empty when none is stored.
     */
    public Map<String, List<DoorAccessInfo>> getAccessInfo() {
        Map<String, List<DoorAccessInfo>> accessInfo = gson.fromJson(getString("prefs_access_info"), ACCESS_INFO_TYPE);
        return accessInfo != null ? accessInfo : new HashMap<>();
    }

    /**
     * Keeps a lock's access info under the hotel id, in place of earlier info of the same door.
     */
    public void addAccessInfo(String hotelId, DoorAccessInfo doorAccessInfo) {
        Map<String, List<DoorAccessInfo>> accessInfo = getAccessInfo();
        List<DoorAccessInfo> hotelInfo = new ArrayList<>();
        if (accessInfo.get(hotelId) != null) {
            for (DoorAccessInfo door : accessInfo.get(hotelId)) {
                if (door.getDoorId() != doorAccessInfo.getDoorId()) {
                    hotelInfo.add(door);
                }
            }
        }
        hotelInfo.add(doorAccessInfo);
        accessInfo.put(hotelId, hotelInfo);
        putString("prefs_access_info", gson.toJson(accessInfo, ACCESS_INFO_TYPE));
    }

    /**
     * Drops the hotel's stored access info.
     */
    public void clearHotel(String hotelId) {
        Map<String, List<DoorAccessInfo>> accessInfo = getAccessInfo();
        accessInfo.remove(hotelId);
        putString("prefs_access_info", gson.toJson(accessInfo, ACCESS_INFO_TYPE));
    }
}
