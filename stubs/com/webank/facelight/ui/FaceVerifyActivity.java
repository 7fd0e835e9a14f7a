/*
 * Stand-in for the WeBank face SDK's face screen (not served). The liveness check (camera and WeBank's service)
 * can't run here: once shown, the screen finishes with a passed result built from the SDK's input (its order number,
 * signed with its sign), which the app's server judges. A back press before that is the user's cancel.
 */
package com.webank.facelight.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.webank.facelight.api.WbCloudFaceVerifySdk;

import unnamed.FaceVerifyResult;
import unnamed.LoginErrorInfo;

public class FaceVerifyActivity extends Activity {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable complete = () -> report(new FaceVerifyResult(WbCloudFaceVerifySdk.getInstance().inputData.openApiSign));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        main.post(complete);
    }

    @Override
    public void onBackPressed() {
        main.removeCallbacks(complete);
        report(new FaceVerifyResult(false, new LoginErrorInfo("WBFaceErrorDomainNativeProcess", "41000", "用户取消", "user cancelled")));
    }

    private void report(FaceVerifyResult result) {
        WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.getInstance();
        result.setOrderNo(sdk.getAgreementNo());
        if (sdk.getResultListener() != null) sdk.getResultListener().onFinish(result);
        finish();
    }
}
