/*
 * Base activity for the face flow that builds a FaceParamsHelper from the auth params during
 * creation and relays resume, pause and destroy to an optional FaceLifecycleListener. Any failure
 * during creation is reported and ends the auth with code 200.
 */
package com.alibaba.security.biometrics.build;

import android.os.Bundle;
import android.view.Menu;

import com.alibaba.security.biometrics.auth.params.FaceParamsHelper;
import com.alibaba.security.biometrics.util.LogUtil;

public class FaceBaseActivity extends AuthActivity {
    public int detectMode;
    public FaceLifecycleListener lifecycleListener;

    public FaceParamsHelper paramsHelper;

    public FaceParamsHelper getParamsHelper() {
        return this.paramsHelper;
    }

    public int getDetectMode() {
        return this.detectMode;
    }

    public void initParamsHelper() {
        this.paramsHelper = FaceParamsHelper.explain(this.getAuthParams());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Covers both the superclass setup and the params parsing; any Throwable is reported,
        // logged and closes the flow through finishAuth(200).
        try {
            super.onCreate(savedInstanceState);
            this.initParamsHelper();
        } catch (Throwable throwable) {
            ErrorReporter.getInstance().report(throwable);
            LogUtil.e("FaceBaseActivity.onCreate:" + throwable.getMessage());
            this.finishAuth(200);
        }

    }

    public interface FaceLifecycleListener {
        void onResume2();

        void onPause2();

        void onDestroy2();
    }

    @Override
    public void onDestroy() {
        // The listener hears pause and destroy before the superclass handles them, but hears
        // resume only after super.onResume has run.
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onDestroy2();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onPause2();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onResume2();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
