/*
 * Registers a listener on the default orientation sensor at UI rate and keeps the last three axis
 * readings; a change of more than 2 on any axis between consecutive readings sets the moved flag.
 * getValues returns zeros until the first event arrives, and stop does nothing before start or
 * when no sensor was found.
 */
package com.welderex.wear;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 监听方向传感器，记录最近的读数以及设备是否发生明显转动。
 */
public class OrientationTracker {

    private SensorManager sensorManager;
    private SensorEventListener sensorListener;

    private float lastX;
    private float lastY;
    private float lastZ;

    private Sensor sensor;

    private boolean moved = false;
    private boolean sensorAvailable = true;

    public OrientationTracker() {
    }

    public void start(Context context) {
        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);

        sensor = null;
        // Without an orientation sensor, start only marks the sensor unavailable and returns, so
        // no listener is created.
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
        if (sensor == null) {
            sensorAvailable = false;
            return;
        }

        lastX = 0;
        lastY = 0;
        lastZ = 0;

        sensorListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                // nothing to do here
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                // Any stored Z of exactly 0, not only the initial value, skips the comparison.
                // Example: previous (10, 5, 3) and new (10, 5, 5.5) differ by 2.5 on Z, which sets
                // moved.
                if (lastZ == 0) {
                    // First measurement, nothing to compare with yet
                } else if (Math.abs(event.values[0] - lastX) > 2
                        || Math.abs(event.values[1] - lastY) > 2
                        || Math.abs(event.values[2] - lastZ) > 2) {
                    setMoved(true);
                }
                // The reading is stored after the comparison, so each event is measured against
                // the one just before it.
                lastX = event.values[0];
                lastY = event.values[1];
                lastZ = event.values[2];
            }
        };

        sensorManager.registerListener(sensorListener, sensor,
                SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        if (sensorListener != null) {
            sensorManager.unregisterListener(sensorListener, sensor);
        }
    }

    /**
     * Builds a new array on each call, so callers cannot change the stored readings through it.
     */
    public float[] getValues() {
        return new float[] { lastX, lastY, lastZ };
    }

    private void setMoved(boolean moved) {
        this.moved = moved;
    }
}
