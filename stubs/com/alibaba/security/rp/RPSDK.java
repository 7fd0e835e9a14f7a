/*
 * Stand-in for the entry of the Alibaba real-person verification SDK (not served). start opens the
 * SDK's verification page (RPH5Activity) with the verify token; the page runs the in-tree bridge
 * plugins (com.alibaba.security.rp.jsbridge), and AuditResultPlugin hands the result to the listener.
 */
package com.alibaba.security.rp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.security.rp.activity.RPH5Activity;

public final class RPSDK {

    public enum AUDIT {
        AUDIT_IN_AUDIT, AUDIT_FAIL, AUDIT_PASS, AUDIT_NOT, AUDIT_EXCEPTION
    }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit, String msg, String extra);
    }

    private static Context context;
    private static RPCompletedListener completedListener;

    private RPSDK() {
    }

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static RPCompletedListener getRPCompletedListener() {
        return completedListener;
    }

    public static void setRPCompletedListener(RPCompletedListener listener) {
        completedListener = listener;
    }

    public static void start(String verifyToken, Context activity, RPCompletedListener listener) {
        if (context == null) {
            throw new IllegalStateException("RPSDK.initialize was not called");
        }
        completedListener = listener;
        Intent intent = new Intent(activity, RPH5Activity.class).putExtra(RPH5Activity.KEY_TOKEN, verifyToken);
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }
}
