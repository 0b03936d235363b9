/*
 * Listens to the default light sensor once bind is called and switches the camera's torch by the
 * measured lux, until stop unregisters it.
 */
package com.melvenix.android.capture;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.melvenix.android.capture.camera.CameraManager;

/** Turns the torch on in the dark and off in the light, from the light sensor. */
public final class CameraStateHelper implements SensorEventListener {
    /**
     * The two thresholds leave a gap: between 45 and 450 lux the torch keeps its state, so
     * readings near one limit do not flip it on and off.
     */
    private static final float TOO_DARK_LUX = 45.0f;
    private static final float BRIGHT_ENOUGH_LUX = 450.0f;
    private final Context context;
    private CameraManager cameraManager;

    public CameraStateHelper(Context context) {
        this.context = context;
    }

    public void bind(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Devices without a light sensor get no listener, and the torch is not switched.
        Sensor light = sensors.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (light != null) {
            sensors.registerListener(this, light, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
        // Cleared so a reading still delivered after stop leaves the camera alone.
        cameraManager = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float lux = event.values[0];
        // setTorch throws when the camera is closed, so a closed camera is skipped.
        if (cameraManager != null && cameraManager.isOpen()) {
            try {
                if (lux <= TOO_DARK_LUX) {
                    cameraManager.setTorch(true);
                } else if (lux >= BRIGHT_ENOUGH_LUX) {
                    cameraManager.setTorch(false);
                }
            } catch (RuntimeException e) {
                // Torch mode not supported by this camera; leave it as it is.
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
