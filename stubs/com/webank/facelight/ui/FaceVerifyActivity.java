/*
 * Stand-in for the WeBank face SDK's face screen (not served). The liveness check (camera and WeBank's service)
 * can't run here: the live step passes at once with a result built from the SDK's input (signed with its sign), which
 * the app's server judges. With the success page asked for, the in-tree result page (unnamed/FaceResultFragment)
 * shows it and hands it to the listener; otherwise it goes to the listener straight away. A back press before the
 * result is the user's cancel.
 */
package com.webank.facelight.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.webank.facelight.api.WbCloudFaceVerifySdk;

import unnamed.FaceResultFragment;
import unnamed.FaceVerifyResult;
import unnamed.LoginErrorInfo;

public class FaceVerifyActivity extends FragmentActivity {

    /** The screen's steps. */
    public enum a_2 {
        FaceLiveFragment, FaceResultFragment
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable livePassed = this::livePassed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(a_2.FaceLiveFragment, null);
    }

    /** Shows [step]; the result page gets [arguments]. */
    public void a(a_2 step, Bundle arguments) {
        if (step == a_2.FaceLiveFragment) {
            main.post(livePassed);
            return;
        }
        Fragment page = new FaceResultFragment();
        page.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitAllowingStateLoss();
    }

    private void livePassed() {
        WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.getInstance();
        String sign = sdk.inputData.openApiSign;
        if (sdk.isShowSuccessPage()) {
            Bundle arguments = new Bundle();
            arguments.putBoolean("FACE_UPLOAD_VERIFY_SUCCESS", true);
            arguments.putString("sign", sign);
            a(a_2.FaceResultFragment, arguments);
            return;
        }
        report(new FaceVerifyResult(sign));
    }

    @Override
    public void onBackPressed() {
        WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.getInstance();
        if (sdk.isFinishedVerify()) {
            super.onBackPressed();
            return;
        }
        main.removeCallbacks(livePassed);
        report(new FaceVerifyResult(false, new LoginErrorInfo("WBFaceErrorDomainNativeProcess", "41000", "用户取消", "user cancelled")));
    }

    private void report(FaceVerifyResult result) {
        WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.getInstance();
        sdk.setFinishedVerify(true);
        result.setOrderNo(sdk.getAgreementNo());
        if (sdk.getResultListener() != null) sdk.getResultListener().onFinish(result);
        finish();
    }
}
