/*
 * Takes BIO_FACE requests that are not detect-only, have SDK_TYPE 1 or 2 and K_ACTION_T 0 or
 * absent, checks device support, then launches FaceLivenessActivity the same way
 * ActivityProcessor.process does, also passing the auth params as KEY_FACE_PARAMS. When the CPU
 * check or the support checker fails, it records events 10000 and 10031 through the callback's
 * doRecord and calls onError directly instead of starting the Activity. authenticate runs this
 * processor when canHandle accepts and otherwise hands the context to the next handler.
 */
package com.alibaba.security.biometrics.build;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.face.auth.FaceLivenessActivity;
import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;
import com.alibaba.security.biometrics.util.LogUtil;

/**
 * 本地布局Processor类
 * <p>
 * 当SDK_TYPE为1或2时，将使用该Processor类，启动FaceLivenessActivity进行处理
 */

public class FaceLivenessProcessor extends ActivityProcessor {

    public FaceLivenessProcessor() {
        LogUtil.i("FaceLivenessProcessor: version=2.1.6.12 20181114(OPEN)");
    }

    @Override
    public boolean canHandle(AuthContext context) {
        // getInt returns 0 for a missing key, so a request without SDK_TYPE is refused while a
        // missing K_ACTION_T is accepted; for example SDK_TYPE 2 with no K_ACTION_T passes.
        boolean b = context != null && context.getAuthParams() != null
                && context.getAuthType() == AuthContext.AuthType.BIO_FACE
                && !context.getAuthParams().getBoolean("K_FACEDETECT_ONLY")
                && (context.getAuthParams().getInt("SDK_TYPE") == 2 ||
                context.getAuthParams().getInt("SDK_TYPE") == 1)
                && context.getAuthParams().getInt("K_ACTION_T", 0) == 0;
        return b;
    }

    @Override
    public boolean process(AuthContext context) {
        LogUtil.d("FaceLivenessProcessor.doProcess");

        // Code 170 is used both as the recorded reason and the onError code.
        if (!CpuUtil.isCpuSupported()) {
            Bundle bundle = new Bundle();
            bundle.putString("nav", context.getAuthParams().getBoolean("STEP_NAV", false) ? "1" : "0");
            bundle.putString("code", "10000");
            bundle.putString("eventId", "10000");
            context.getAuthCallback().doRecord(bundle);

            final Bundle bundle2 = new Bundle();
            bundle2.putInt("succ", 0);
            bundle2.putInt("reason", 170);
            bundle2.putString("code", "10031");
            bundle2.putString("eventId", "10031");
            bundle2.putInt("retry_tt", 0);
            context.getAuthCallback().doRecord(bundle2);
            LogUtil.d("before authContext.getAuthCallback().onError");
            context.getAuthCallback().onError(getAuthContext(), 170, new Bundle());
            LogUtil.d("after authContext.getAuthCallback().onError");
        } else {
            if (context != null && context.getAuthParams() != null &&
                    context.getAuthParams().containsKey("K_BACK_CAMERA_CFG")) {
                DisplayUtil.setBackCameraConfig(
                        context.getAuthParams().getString("K_BACK_CAMERA_CFG"));
            } else {
                LogUtil.d("no KEY_BACK_CAMERA_CFG");
            }
            // When SHOW_CHECK_DIALOG is true the support check is skipped in this method.
            final boolean showCheckDialog = context.getAuthParams().getBoolean("SHOW_CHECK_DIALOG", false);
            if (!showCheckDialog) {
                SupportChecker checkerSelector = new CheckerSelector(context.getContext());
                if (!checkerSelector.isSupported(context.getAuthParams())) {
                    if (context != null && context.getAuthCallback() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("nav", context.getAuthParams().getBoolean("STEP_NAV", false) ? "1" : "0");
                        bundle.putString("code", "10000");
                        bundle.putString("eventId", "10000");
                        context.getAuthCallback().doRecord(bundle);
                        final Bundle bundle2 = new Bundle();
                        bundle2.putInt("succ", 0);
                        // The checker's own error code becomes both the recorded reason and the
                        // onError code.
                        bundle2.putInt("reason", checkerSelector.getErrorCode());
                        bundle2.putString("code", "10031");
                        bundle2.putString("eventId", "10031");
                        bundle2.putInt("retry_tt", 0);
                        context.getAuthCallback().doRecord(bundle2);
                        LogUtil.d("before authContext.getAuthCallback().onError");
                        context.getAuthCallback().onError(getAuthContext(), checkerSelector.getErrorCode(), new Bundle());
                        LogUtil.d("after authContext.getAuthCallback().onError");
                    }
                    // Returns true although nothing was started, so authenticate does not pass the
                    // request on; the error has already been reported.
                    return true;
                }
            }

            // Same one-time receiver registration as ActivityProcessor.process, repeated here
            // because this override does not call super.
            if (callbackReceiver == null) {
                callbackReceiver = new CallbackReceiver();
                IntentFilter filter = new IntentFilter(filterAction);
                BroadcastHelper.getInstance(context.getContext().getApplicationContext()).
                        register(callbackReceiver, filter);
            }

            context.setActualProcessor(this);
            Intent intent = new Intent();
            intent.setClassName(context.getContext(), FaceLivenessActivity.class.getName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("K_PROCESSOR_NAME", filterAction);
            intent.putExtra("KEY_FACE_PARAMS", context.getAuthParams());
            // The key must equal the class name the started Activity uses to remove its context.
            putAuthContext(FaceLivenessActivity.class.getName(), context);

            getAuthContext().startActivity(intent);
        }
        return true;
    }

    @Override
    public boolean authenticate(AuthContext authContext) {
        boolean doNext;
        doNext = canHandle(authContext);
        if (doNext) {
            // The context is stored and marked PROCESSING before process, which starts the
            // Activity through getAuthContext().
            setAuthContext(authContext);
            authContext.setAuthState(AuthContext.AuthState.PROCESSING);
            doNext = process(authContext);
        }

        // process always returns true, so the next handler is tried only when canHandle refuses.
        if (!doNext && getNext() != null) {
            return getNext().authenticate(authContext);
        }
        return doNext;
    }
}
