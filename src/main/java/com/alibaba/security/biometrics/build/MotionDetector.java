/*
 * Turns sensor readings into a moving flag. Each accepted event compares the three axis values
 * with the previous ones and reports whether the rate of change reaches threshold.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class MotionDetector implements SensorEventListener {
    public Context context;
    public MotionListener listener;
    public int threshold = 1000;
    public float lastX;
    public float lastY;
    public float lastZ;
    public long lastSampleTime;
    public boolean moving;

    public static interface MotionListener {
        void onMotionChanged(boolean moving);
    }

    public MotionDetector(Context context) {
        this.context = context;
    }

    public boolean isMoving() {
        return this.moving;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events arriving under 70 ms after the last accepted one are dropped, which also keeps
        // timeDiff above zero for the division below.
        long now = System.currentTimeMillis();
        long timeDiff = now - this.lastSampleTime;
        if (timeDiff < 70L) {
            return;
        }

        this.lastSampleTime = now;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        final float deltaX = x - this.lastX;
        final float deltaY = y - this.lastY;
        final float deltaZ = z - this.lastZ;
        this.lastX = x;
        this.lastY = y;
        this.lastZ = z;
        double accelation = Math.sqrt((double)(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ));
        // For example, deltas 3, 4 and 0 give a magnitude of 5. Over 100 ms that is 5 / 100 ×
        // 10000 = 500, below the default 1000, so moving is false; a magnitude of 7 over 70 ms
        // reaches exactly 1000.
        double v = accelation / (double)timeDiff * 10000.0D;
        this.moving = false;
        if (v >= (double)this.threshold) {
            this.moving = true;
        }

        // The listener hears every accepted event, not only changes of state.
        if (this.listener != null) {
            this.listener.onMotionChanged(this.moving);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
