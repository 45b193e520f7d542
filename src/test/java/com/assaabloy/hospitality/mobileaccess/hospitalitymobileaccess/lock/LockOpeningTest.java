/*
 * Drives a proximity opening from end to end under Robolectric. A BleScanner with a tap trigger
 * and the app's LockConnectionListener sees a LockStandIn advertise, and the lock answers with a
 * status payload. The test then checks the vibration length, the feedback that the MessageHandler
 * singleton decoded, and the job scheduled for ApplicationEventService. A second lock that answers
 * in another format must switch the same singleton's feedback to NON_STANDARD_DATA_FORMAT.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.lock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Vibrator;

import androidx.core.app.JobIntentService;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.FeedbackType;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.feedback.MessageHandler;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ApplicationEventService;
import com.assaabloy.mobilekeys.api.ble.BleScanner;
import com.assaabloy.mobilekeys.api.ble.BluetoothMode;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import stubs.lock.LockStandIn;

@RunWith(RobolectricTestRunner.class)
public class LockOpeningTest {

    @Test
    public void anOpeningVibratesDecodesTheLockFeedbackAndStartsTheAppEvent() throws Exception {
        // JobIntentService keeps each service's enqueuer, with the scheduler of the app that first
        // used it, for the life of the process; an earlier test's app is not this one.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is private and static, so reflection needs access and reads it with a null
        // target; emptying the map makes the next enqueue use this test's JobScheduler.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        new BleScanner(context, new ScanConfiguration(BluetoothMode.NORMAL, new TapOpeningTrigger(context)),
                new LockConnectionListener(context)).startScanning();
        LockStandIn lock = new LockStandIn("00:11:22:33:44:55", 0, OpeningType.PROXIMITY);
        // format 1, access granted, guest key, counter 7, battery warning, event door opened
        lock.answerWith(new byte[] {1, 1, 1, 0, 0, 0, 7, 1, 0, 0, 1});

        // At -40 the lock is close enough for a tap opening; OpeningTriggersTest shows that -70
        // opens nothing.
        lock.advertise(context, -40);

        // The shadow vibrator records how long the last vibration was asked to last.
        assertEquals(300L, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        MessageHandler feedback = MessageHandler.getInstance();
        assertEquals(FeedbackType.ROOM_ACCESS_ALLOWED, feedback.getFeedback());
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(ApplicationEventService.class.getName(), jobs.getPendingJob(1000).getService().getClassName());

        // A different address, so the tap trigger's once-per-timeout rule for the first lock does
        // not hold this opening back.
        LockStandIn otherLock = new LockStandIn("00:11:22:33:44:56", 0, OpeningType.PROXIMITY);
        // The leading format byte is 2 instead of the 1 used above, and the payload is only two
        // bytes long.
        otherLock.answerWith(new byte[] {2, 1});
        otherLock.advertise(context, -30);
        assertEquals(FeedbackType.NON_STANDARD_DATA_FORMAT, feedback.getFeedback());
    }
}
