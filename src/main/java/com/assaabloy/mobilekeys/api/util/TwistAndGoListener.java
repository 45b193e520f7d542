package com.assaabloy.mobilekeys.api.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads the rotation vector sensor while registered and reports a twist when the phone has turned
 * about its long axis by more than the threshold from where it was held; the next reading after a
 * twist is where it is held again.
 */
public class TwistAndGoListener implements SensorEventListener {

    private static final double TWIST_THRESHOLD_RADIANS = Math.toRadians(60);

    private final TwistAndGoListenerCallback callback;
    private final SensorManager sensorManager;
    private boolean registered;
    private Float restingRoll;

    public TwistAndGoListener(TwistAndGoListenerCallback callback, Context context) {
        this.callback = callback;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void registerListener() {
        if (registered) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            restingRoll = null;
            registered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unRegisterListener() {
        if (registered) {
            sensorManager.unregisterListener(this);
            registered = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] rotationMatrix = new float[9];
        float[] orientation = new float[3];
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        SensorManager.getOrientation(rotationMatrix, orientation);
        float roll = orientation[2];
        if (restingRoll == null) {
            restingRoll = roll;
        } else if (Math.abs(roll - restingRoll) > TWIST_THRESHOLD_RADIANS) {
            restingRoll = null;
            callback.onTwistAndGoDetected();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
