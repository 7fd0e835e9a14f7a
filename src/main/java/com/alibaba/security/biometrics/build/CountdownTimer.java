/*
 * Counts down from a starting value on a background java.util.Timer and reports each value to an
 * optional listener. start resets the count, reports it at once, cancels any earlier timer, then
 * after initialDelay ms lowers the count every period ms until it reaches zero, where the task
 * cancels its own timer. stop resets the count and cancels the timer.
 */
package com.alibaba.security.biometrics.build;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer {
    public Timer timer = null;
    public TickListener listener;

    public int initialValue = 30;
    public int remaining = 30;
    public int initialDelay = 1000;
    public int period = 1000;

    public interface TickListener {
        void onTick(int countdown);
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public CountdownTimer(int initialValue) {
        this.initialValue = initialValue;
        this.remaining = initialValue;
    }

    public void reset() {
        this.remaining = initialValue;
    }

    public void start() {
        this.remaining = initialValue;
        if (listener != null) {
            listener.onTick(remaining);
        }
        // Cancels a timer left by an earlier start so that two tasks never tick together.
        this.stop();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                remaining--;
                // With initialValue 3, the ticks after 1, 2 and 3 seconds report 2, 1 and 0, and
                // then the timer ends.
                if (remaining <= 0) {
                    remaining = 0;
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
                if (listener != null) {
                    listener.onTick(remaining);
                }
            }
        }, initialDelay, period);
    }

    public void stop() {
        this.remaining = initialValue;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    public boolean isFinished() {
        return remaining == 0;
    }
}
