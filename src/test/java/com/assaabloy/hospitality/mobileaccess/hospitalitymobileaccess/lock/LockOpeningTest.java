package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.lock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Vibrator;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.BatteryStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.EventCode;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.FeedbackType;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.LockResponseCode;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.Booking;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.DoorAccessInfo;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.MobileKeyData;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.rest.b.AssignmentType;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.feedback.MessageHandler;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.KeyStore2;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.ReservationStorage;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ApplicationEventService;
import com.assaabloy.mobilekeys.api.ble.BleScanner;
import com.assaabloy.mobilekeys.api.ble.BluetoothMode;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;
import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import stubs.lock.LockStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockOpeningTest {

    @Test
    public void anOpeningVibratesDecodesTheLockFeedbackAndStartsTheAppEvent() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        AssignmentType hotel = new Gson().fromJson("{\"id\": \"H1\"}", AssignmentType.class);
        MobileKeyData key = new MobileKeyData("c-1", null, null, "101", "1", "123456", "12");
        new ReservationStorage(context).setReservations(Collections.singletonList(new Booking(null,
                DateTime.now().plusDays(1), "R1", "Hotel", hotel, true, "KEY_ISSUED", key, null, null, null)));
        new BleScanner(context, new ScanConfiguration(BluetoothMode.NORMAL, new TapOpeningTrigger(context)),
                new LockConnectionListener(context)).startScanning();
        LockStandIn lock = new LockStandIn("00:11:22:33:44:55", 0, OpeningType.PROXIMITY);
        // format 1, access granted, guest key, counter 7, battery warning, event door opened
        lock.answerWith(new byte[] {1, 1, 1, 0, 0, 0, 7, 1, 0, 0, 1});

        lock.advertise(context, -40);

        assertEquals(300L, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        MessageHandler feedback = MessageHandler.getInstance();
        assertEquals(FeedbackType.ROOM_ACCESS_ALLOWED, feedback.getFeedback());
        assertEquals(LockResponseCode.GUEST_KEY, feedback.getResponseCode());
        assertEquals(7, feedback.getCounter());
        assertEquals(BatteryStatus.WARNING, feedback.getBatteryStatus());
        assertEquals(EventCode.DOOR_OPENED, feedback.getEvent());
        List<DoorAccessInfo> doors = new KeyStore2(context).getAccessInfo().get("H1");
        assertEquals(12, doors.get(0).getDoorId());
        assertEquals(BatteryStatus.WARNING, doors.get(0).getBatteryStatus());
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(ApplicationEventService.class.getName(), jobs.getPendingJob(1000).getService().getClassName());

        LockStandIn otherLock = new LockStandIn("00:11:22:33:44:56", 0, OpeningType.PROXIMITY);
        otherLock.answerWith(new byte[] {2, 1});
        otherLock.advertise(context, -30);
        assertEquals(FeedbackType.NON_STANDARD_DATA_FORMAT, feedback.getFeedback());
    }
}
