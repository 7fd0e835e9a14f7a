/*
 * Hands an authentication step off to an Activity and relays that Activity's result back to the
 * caller's callback. process registers one CallbackReceiver per instance for its own action
 * string, parks the AuthContext in a static map keyed by the Activity class name, and starts the
 * Activity with that action as the K_PROCESSOR_NAME extra. The Activity takes the context back out
 * with removeAuthContext and later broadcasts a result bundle on the action, which onReceive
 * dispatches by K_CALLBACK_TYPE. The map is static, so all instances share it and it holds one
 * context per Activity class name.
 */
package com.alibaba.security.biometrics.build;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.util.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Activity处理类，相对于AuthHandler，增加了与Activity交互的能力，包括启动Activity及结果返回
 *
 */

public class ActivityProcessor extends AuthHandler {
    /**
     * Class name plus creation time in milliseconds, so instances created in different
     * milliseconds listen on different actions and do not receive each other's results.
     */
    public String filterAction = getClass().getName() + "." + System.currentTimeMillis();
    public String activityClassName;
    public CallbackReceiver callbackReceiver;
    /**
     * Created lazily by putAuthContext; until the first put it stays null, and removeAuthContext
     * then returns null.
     */
    public static ConcurrentHashMap<String, AuthContext> authContextMap;

    /**
     * 将auth context放入中转站
     * @param className Activity类名
     * @param context context
     */
    public static void putAuthContext(String className, AuthContext context) {
        LogUtil.d("putAuthContext key=" + className);
        if (authContextMap == null) {
            authContextMap = new ConcurrentHashMap<String, AuthContext>();
        }
        // A second put for the same class name replaces the earlier context.
        authContextMap.put(className, context);
    }

    /**
     * 直接提取对应Activity的auth context
     * @param className Activity类名
     * @return auth context
     */
    public static AuthContext removeAuthContext(String className) {
        if (authContextMap != null) {
            // Removed rather than read, so each parked context is handed out once and a repeated
            // lookup for the same class returns null.
            final AuthContext ctx = authContextMap.remove(className);
            LogUtil.d("removeAuthContext return remove,ctx=" + ctx);
            return ctx;
        }
        LogUtil.d("removeAuthContext authContextMap is null");
        return null;
    }

    @Override
    public boolean process(AuthContext context) {
        // The receiver is registered only on the first call; later calls on this instance reuse
        // it.
        if (callbackReceiver == null) {
            callbackReceiver = new CallbackReceiver();
            IntentFilter filter = new IntentFilter(filterAction);
            BroadcastHelper.getInstance(context.getContext().getApplicationContext()).
                    register(callbackReceiver, filter);
        }

        context.setActualProcessor(this);
        Intent intent = new Intent();
        intent.setClassName(context.getContext(), activityClassName);
        // Android requires this flag when starting an Activity from a context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("K_PROCESSOR_NAME", filterAction);
        // Parked before the start so the entry exists when the Activity looks it up during
        // creation.
        putAuthContext(activityClassName, context);

        getAuthContext().startActivity(intent);
        return true;
    }

    public class CallbackReceiver extends BroadcastReceiver {
        @Override
        public void finalize() throws Throwable {
            // Unregisters only while the handler's context and its Android context are still set.
            if (authContext != null &&
                    authContext.getContext() != null) {
                BroadcastHelper.getInstance(authContext
                        .getContext().getApplicationContext()).unregister(this);
            }
            super.finalize();
        }

        @Override
        public void onReceive(Context context, Intent data) {
            if (authContext.getAuthCallback() != null && data.hasExtra("K_CALLBACK_RESULTDATA")) {
                final Bundle bundleExtra = data.getBundleExtra("K_CALLBACK_RESULTDATA");
                // A missing type defaults to 1, so a bundle without K_CALLBACK_TYPE is reported as
                // success; types other than 1, 2 and 3 are ignored. For example, type 2 without
                // K_CALLBACK_ERRORCODE reaches onError with code -1.
                final int callbackType = bundleExtra.getInt("K_CALLBACK_TYPE", 1);
                if (callbackType == 1) {
                    authContext.getAuthCallback().onSuccess(getAuthContext(), bundleExtra);
                } else if (callbackType == 2) {
                    int errorCode = bundleExtra != null ? bundleExtra.getInt("K_CALLBACK_ERRORCODE", -1) : -1;
                    authContext.getAuthCallback().onError(getAuthContext(), errorCode, bundleExtra);
                } else if (callbackType == 3) {
                    String msg = bundleExtra != null ? bundleExtra.getString("K_CALLBACK_MESSAGE",
                            null) : null;
                    authContext.getAuthCallback().onMessage(getAuthContext(), msg, bundleExtra);
                }
            }
        }

    }
}
