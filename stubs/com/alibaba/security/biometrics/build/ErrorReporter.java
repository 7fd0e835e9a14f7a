/*
 * Stand-in for the Alibaba biometrics SDK's event and error reporter (not served). Alibaba's
 * collection service can't be reached: events and errors go to the log.
 */
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

import com.alibaba.security.biometrics.util.LogUtil;

public final class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable error) {
        LogUtil.e(error);
    }

    public void report(String eventId, Bundle data) {
        LogUtil.d("event " + eventId + " " + data);
    }
}
