/*
 * Detects shakes from accelerometer samples taken at least UPTATE_INTERVAL_TIME ms apart. It
 * scales the size of the change between two such samples by the time between them, and calls
 * OnShakeListener.onShake when the result reaches SPEED_SHRESHOLD. The last accepted sample and
 * its time are the only state carried between events.
 */
package com.lorletec.ywtx.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：监听加速度传感器，两次采样（至少间隔 70 毫秒）之间三个方向变化的速度超过阈值时回调 onShake。
 * 创建时就开始监听；stop 停止，start 重新开始。
 */
public class ShakeListener implements SensorEventListener {
    /**
     * Compared against the scaled speed computed in onSensorChanged, not against raw sensor units.
     */
    private static final int SPEED_SHRESHOLD = 3000;
    /**
     * Minimum milliseconds between two samples that are compared.
     */
    private static final int UPTATE_INTERVAL_TIME = 70;

    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Listening starts at construction, so the owner must call stop to unregister it.
        start();
    }

    public void start() {
        // Without a sensor service or an accelerometer nothing is registered, and onShake never
        // fires.
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // Early samples are dropped without updating the last values, so each comparison spans at
        // least 70 ms.
        if (timeInterval < UPTATE_INTERVAL_TIME) {
            return;
        }
        lastUpdateTime = currentUpdateTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Example: a change of (3, 4, 0) gives a length of 5; over 100 ms that is 5 / 100 * 10000
        // = 500, below 3000. Reaching 3000 in 70 ms needs a change of length 21.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
