/*
 * Turns Bluetooth reader session callbacks into app-level actions and lock feedback. When a
 * session opens, it vibrates if a reader is given and starts the scanning-started action. When a
 * session fails, it logs an analytics event and starts the scanning-failed action. When a session
 * closes, it logs analytics, decodes the lock's status payload into the shared MessageHandler
 * instance, and only then starts the feedback-received action. The decoder reads fixed byte
 * positions as signed big-endian numbers: byte 1 for access, byte 2 for the response code, bytes 3
 * to 6 for a counter, byte 7 for battery status and byte 10 for an event code.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.lock;

import android.content.Context;
import android.util.Log;

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.Analytics;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.analytics.AnalyticsEvent;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.BatteryStatus;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.EventCode;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.FeedbackType;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.error.LockResponseCode;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.feedback.MessageHandler;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.ApplicationEventService;
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.services.VibrationHelper;
import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;

import java.math.BigInteger;
import java.util.Arrays;

public class LockConnectionListener implements ReaderConnectionListener {

    private static final String LOG_TAG = LockConnectionListener.class.getSimpleName();

    private final Context context;
    private VibrationHelper vibrationHelper;
    /**
     * Fetched again from MessageHandler.getInstance() on each closed session, so it holds a value
     * only once handleResult has run; every handle* helper relies on that.
     */
    private MessageHandler feedbackHandler;

    public LockConnectionListener(Context context) {
        this.context = context;
        this.vibrationHelper = new VibrationHelper(context);
    }

    @Override
    public void onReaderConnectionOpened(Reader reader, OpeningType type) {
        if (reader != null) {
            // Vibration is skipped when no reader is reported, but logging and the
            // scanning-started action still happen.
            vibrationHelper.vibrate();
        }

        Log.d(LOG_TAG, String.format("Bluetooth session opened. Reader: %s. Type: %s.",
                reader == null ? "none" : reader.address(),
                type.toString()));

        ApplicationEventService.startWithAction(context,
                "com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.EVENT_LOCK_SCANNING_STARTED");
    }

    @Override
    public void onReaderConnectionClosed(Reader reader, OpeningResult result) {
        Analytics.logEvent(AnalyticsEvent.CONNECTION_COMPLETED, result.toString());

        Log.d(LOG_TAG, String.format("Bluetooth session closed. Reader: %s. Status: %s.",
                reader == null ? "none" : reader.address(),
                result.toString()));

        // The payload is decoded into the feedback handler before the feedback-received action
        // starts, so the handler already holds this session's values when that action goes out.
        handleResult(result);

        ApplicationEventService.startWithAction(context,
                "com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.EVENT_LOCK_FEEDBACK_RECEIVED");
    }

    @Override
    public void onReaderConnectionFailed(Reader reader, OpeningType type, OpeningStatus status) {
        Analytics.logEvent(AnalyticsEvent.CONNECTION_FAILED, status.toString());

        Log.d(LOG_TAG, String.format("Bluetooth session failed. Reader: %s. Type: %s. Status: %s.",
                reader == null ? "none" : reader.address(),
                type.toString(),
                status.toString()));

        ApplicationEventService.startWithAction(context,
                "com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.EVENT_LOCK_SCANNING_FAILED");
    }

    private void handleResult(OpeningResult result) {
        this.feedbackHandler = MessageHandler.getInstance();

        // A null result or a null payload is treated like an empty one and reported as
        // NO_FEEDBACK.
        if (result != null && result.getStatusPayload() != null) {
            byte[] statusPayload = result.getStatusPayload();

            // After the empty check, byte 0 picks the layout: only a value of 1 is decoded, and
            // any other first byte yields NON_STANDARD_DATA_FORMAT with no further fields read.
            if (result.getStatusPayload().length <= 0) {
                feedbackHandler.setFeedback(FeedbackType.NO_FEEDBACK);
            } else if (statusPayload[0] == 1) {
                Log.d(LOG_TAG, "Valid data format");
                // The helpers read indices up to 10, so a payload in this format is expected to
                // hold at least 11 bytes. handleStatusCode runs last, so its final
                // handleBatteryStatus call comes after every other field is stored.
                handleAccessFeedback(statusPayload);
                handleErrorCode(statusPayload);
                handleEventCode(statusPayload);
                handleCounter(statusPayload);
                handleStatusCode(statusPayload);
            } else {
                Log.d(LOG_TAG, "Invalid data format");
                feedbackHandler.setFeedback(FeedbackType.NON_STANDARD_DATA_FORMAT);
            }

        } else {
            feedbackHandler.setFeedback(FeedbackType.NO_FEEDBACK);
        }
    }

    private void handleAccessFeedback(byte[] feedback) {
        // Check if valid unlocking (0 means the door did not unlock)
        if (feedback[1] == 0) {
            Log.d(LOG_TAG, "Door did not unlock");
            feedbackHandler.setFeedback(FeedbackType.WRONG_ROOM_ACCESS);
        } else {
            // Any nonzero byte 1, negative values included, counts as an unlock.
            feedbackHandler.setFeedback(FeedbackType.ROOM_ACCESS_ALLOWED);
        }
    }

    /**
     * As in every single-byte handler here, the byte is read as signed: 0x05 gives 5, while 0xF0
     * gives -16 and is looked up as -16.
     */
    private void handleErrorCode(byte[] errorRawValue) {
        // Retrieve error code (byte at index 2)
        int errorCode = Integer.parseInt(bytesToDecimalString(errorRawValue, 2, 3));

        // Store error code, or OTHER if unknown
        LockResponseCode errorToDisplay = LockResponseCode.fromByteCode(errorCode);
        if (errorToDisplay != null) {
            feedbackHandler.setResponseCode(errorToDisplay);
        } else {
            feedbackHandler.setResponseCode(LockResponseCode.OTHER);
        }
    }

    /**
     * Byte 10 is the highest index read from the payload.
     */
    private void handleEventCode(byte[] eventRawValue) {
        // Retrieve event code (byte at index 10)
        int eventCode = Integer.parseInt(bytesToDecimalString(eventRawValue, 10, 11));

        // Store event code, or OTHER if unknown
        EventCode eventToDisplay = EventCode.fromByteCode(eventCode);
        if (eventToDisplay != null) {
            feedbackHandler.setEvent(eventToDisplay);
        } else {
            feedbackHandler.setEvent(EventCode.OTHER);
        }
    }

    private void handleStatusCode(byte[] statusRawValue) {
        // Retrieve battery status (byte at index 7)
        int statusCode = Integer.parseInt(bytesToDecimalString(statusRawValue, 7, 8));

        // Store battery status, or INVALID if unknown
        BatteryStatus batteryStatus = BatteryStatus.fromByteCode(statusCode);
        if (batteryStatus != null) {
            feedbackHandler.setBatteryStatus(batteryStatus);
        } else {
            feedbackHandler.setBatteryStatus(BatteryStatus.INVALID);
        }

        // Runs after the battery value, INVALID included, is stored, so the handler acts on this
        // session's status with the given context.
        feedbackHandler.handleBatteryStatus(context);
    }

    /**
     * The four bytes form one signed big-endian int: 00 00 01 02 gives 258, and a first byte of
     * 0x80 or above makes the result negative. Four bytes always fit an int, so parseInt cannot
     * overflow here.
     */
    private void handleCounter(byte[] rawCounter) {
        // Extract counter value (bytes index 3 to 6)
        int lowBatteryCount = Integer.parseInt(bytesToDecimalString(rawCounter, 3, 7));
        feedbackHandler.setCounter(lowBatteryCount);
    }

    /**
     * BigInteger reads the copied range as a two's-complement big-endian number, and toString
     * gives its decimal text, which each caller parses back with Integer.parseInt; the range is
     * startInd inclusive to stopInd exclusive.
     */
    private String bytesToDecimalString(byte[] feedback, int startInd, int stopInd) {
        byte[] value = Arrays.copyOfRange(feedback, startInd, stopInd);
        return new BigInteger(value).toString();
    }
}
