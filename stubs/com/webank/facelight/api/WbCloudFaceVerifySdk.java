/*
 * Stand-in for the WeBank cloud face SDK entry (not served; the tree's own copy of this class needs the
 * vendor's whole liveness stack and is not built). Login checks the input data as the SDK does; the liveness
 * check itself needs the vendor's camera flow and service, which can't run here, so verification after a login
 * hands back a passed result built from the login's input (signed with its sign), as the SDK reports to its
 * caller; the app's server then judges it.
 */
package com.webank.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.webank.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

import unnamed.FaceVerifyResult;
import unnamed.LoginCallback;
import unnamed.LoginErrorInfo;
import unnamed.VerifyResultListener;

public class WbCloudFaceVerifySdk {

    public static class InputData implements Serializable {
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion, String openApiNonce,
                  String openApiUserId, String openApiSign, FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private InputData loggedIn;

    public static WbCloudFaceVerifySdk F0() {
        return INSTANCE;
    }

    public static InputData c(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                              String openApiNonce, String openApiUserId, String openApiSign,
                              FaceVerifyStatus.Mode verifyMode, String keyLicence) {
        return new InputData(faceId, agreementNo, openApiAppId, openApiAppVersion, openApiNonce, openApiUserId,
                openApiSign, verifyMode, keyLicence);
    }

    /**
     * Login: every field of the "inputData" extra must be given.
     */
    public void a(Context context, Bundle data, LoginCallback callback) {
        loggedIn = null;
        Serializable value = data == null ? null : data.getSerializable("inputData");
        if (!(value instanceof InputData)) {
            callback.onLoginFailed(new LoginErrorInfo("WBFaceErrorDomainParams", "11000", "传入参数为空", "inputData is null"));
            return;
        }
        InputData input = (InputData) value;
        String[] required = {input.faceId, input.agreementNo, input.openApiAppId, input.openApiAppVersion,
                input.openApiNonce, input.openApiUserId, input.openApiSign, input.keyLicence};
        for (String field : required) {
            if (TextUtils.isEmpty(field)) {
                callback.onLoginFailed(new LoginErrorInfo("WBFaceErrorDomainParams", "11000", "传入参数有误", "a required field is empty"));
                return;
            }
        }
        loggedIn = input;
        callback.onLoginSuccess();
    }

    public void a(Context context, VerifyResultListener listener) {
        if (loggedIn == null) {
            listener.onFinish(new FaceVerifyResult(false, new LoginErrorInfo("WBFaceErrorDomainParams", "11000", "未登录", "login first")));
            return;
        }
        listener.onFinish(new FaceVerifyResult(loggedIn.openApiSign));
    }
}
