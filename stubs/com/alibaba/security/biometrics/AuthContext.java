/*
 * Stand-in for the Alibaba biometrics SDK's authentication context (not served): what one
 * verification carries through the handler chain (com.alibaba.security.biometrics.build): the
 * caller's context, the parameters, the callback and the handler that took the request.
 */
package com.alibaba.security.biometrics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.security.biometrics.build.AuthHandler;
import com.alibaba.security.biometrics.facerecognition.IFaceRecognizer;

public class AuthContext {

    public enum AuthType { UNKNOWN, BIO_FACE }

    public enum AuthState { INIT, PROCESSING, PROCESS_END, CANCELED }

    /** Receives the outcome of a verification. */
    public interface AuthCallback {
        void onSuccess(AuthContext context, Bundle data);

        void onError(AuthContext context, int errorCode, Bundle data);

        void onMessage(AuthContext context, String message, Bundle data);

        /** 0 lets the user retry, 1 and other values stop the session. */
        int onBeforeRetry(AuthContext context, Bundle data);

        void doRecord(Bundle event);
    }

    private final Context context;
    private final AuthType authType;
    private final Bundle authParams;
    private final AuthCallback authCallback;
    private AuthState authState = AuthState.INIT;
    private AuthHandler actualProcessor;
    private IFaceRecognizer faceRecognizer;

    public AuthContext(Context context, AuthType authType, Bundle authParams, AuthCallback authCallback) {
        this.context = context;
        this.authType = authType;
        this.authParams = authParams;
        this.authCallback = authCallback;
    }

    public Context getContext() {
        return context;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public Bundle getAuthParams() {
        return authParams;
    }

    public AuthCallback getAuthCallback() {
        return authCallback;
    }

    public AuthState getAuthState() {
        return authState;
    }

    public void setAuthState(AuthState authState) {
        this.authState = authState;
    }

    public void setActualProcessor(AuthHandler actualProcessor) {
        this.actualProcessor = actualProcessor;
    }

    public IFaceRecognizer getFaceRecognizer() {
        return faceRecognizer;
    }

    public void setFaceRecognizer(IFaceRecognizer faceRecognizer) {
        this.faceRecognizer = faceRecognizer;
    }

    public void startActivity(Intent intent) {
        context.startActivity(intent);
    }
}
