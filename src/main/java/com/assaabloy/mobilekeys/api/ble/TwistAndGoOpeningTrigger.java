/*
 * Opens the closest reader with the motion opening type when the twist-and-go gesture is detected.
 * The gesture listener is kept registered only while readers are present: on start if readers are
 * listed, on every scan and when readers come into range. It is unregistered on stop, on destroy
 * and when no readers are in range. Each detection ends either in openReader or in a failure
 * reported to the connection listener.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.util.TwistAndGoListener;
import com.assaabloy.mobilekeys.api.util.TwistAndGoListenerCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TwistAndGoOpeningTrigger extends ManualOpeningTrigger implements TwistAndGoListenerCallback {

    private static final Logger LOGGER = LoggerFactory.getLogger(TwistAndGoOpeningTrigger.class);

    private final TwistAndGoListener twistAndGoListener;

    public TwistAndGoOpeningTrigger(Context context) {
        // Uses the application context, so the listener holds no shorter-lived context.
        twistAndGoListener = new TwistAndGoListener(this, context.getApplicationContext());
    }

    private void openClosestReader() {
        Reader closestReader = getClosestReader();
        // A null closest reader drops to the else branch, which reports OUT_OF_RANGE with a null
        // reader.
        if (closestReader != null && closestReader.isInMotionRange()) {
            // The reader is in motion range but may not allow motion openings, so this is reported
            // separately as MOTION_NOT_SUPPORTED.
            if (closestReader.supportsOpeningType(OpeningType.MOTION)) {
                openReader(closestReader, OpeningType.MOTION);
            } else {
                connectionListener().onReaderConnectionFailed(closestReader,
                        OpeningType.MOTION, OpeningStatus.MOTION_NOT_SUPPORTED);
            }
        } else {
            connectionListener().onReaderConnectionFailed(closestReader, OpeningType.MOTION,
                    OpeningStatus.OUT_OF_RANGE);
        }
    }

    @Override
    public void onDestroy() {
        twistAndGoListener.unRegisterListener();
    }

    @Override
    public void onNoReadersInRange() {
        twistAndGoListener.unRegisterListener();
    }

    @Override
    public void onReadersInRange() {
        twistAndGoListener.registerListener();
    }

    @Override
    public OpeningTriggerAction onScanReceived(Reader reader) {
        // Registers the listener on every scan before the base handling, so the gesture is watched
        // as soon as any reader is seen.
        twistAndGoListener.registerListener();
        return super.onScanReceived(reader);
    }

    @Override
    public void onStart() {
        if (!listReaders().isEmpty()) {
            twistAndGoListener.registerListener();
        }
    }

    @Override
    public void onStop() {
        twistAndGoListener.unRegisterListener();
    }

    @Override
    public void onTwistAndGoDetected() {
        openClosestReader();
    }

}
