/*
 * Stand-in for the WeBank cloud OCR SDK entry (not served). Login checks the input data as the SDK does;
 * recognition needs the vendor's camera screen and service, which can't run here, so a scan finishes as
 * cancelled by the user (a code other than "0") and no result is filled.
 */
package com.webank.mbank.ocr;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.webank.mbank.ocr.net.EXBankCardResult;
import com.webank.mbank.ocr.net.EXIDCardResult;

import java.io.Serializable;

public class WbCloudOcrSDK {

    public enum WBOCRTYPEMODE {
        WBOCRSDKTypeFrontSide, WBOCRSDKTypeBackSide, WBOCRSDKTypeBankSide
    }

    public interface OcrLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String errorCode, String errorMsg);
    }

    public interface IDCardScanResultListener {
        void onFinish(String resultCode, String resultMsg);
    }

    public static class InputData implements Serializable {
        public final String orderNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;

        public InputData(String orderNo, String openApiAppId, String openApiAppVersion, String openApiNonce,
                         String openApiUserId, String openApiSign) {
            this.orderNo = orderNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
        }
    }

    private static final WbCloudOcrSDK INSTANCE = new WbCloudOcrSDK();

    private boolean loggedIn;
    private final EXIDCardResult resultReturn = new EXIDCardResult();
    private final EXBankCardResult bankCardResult = new EXBankCardResult();

    public static WbCloudOcrSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Login: every field of the "inputData" extra must be given, else "-20000" (bad parameters).
     */
    public void init(Context context, Bundle data, OcrLoginListener listener) {
        loggedIn = false;
        Serializable value = data == null ? null : data.getSerializable("inputData");
        if (!(value instanceof InputData)) {
            listener.onLoginFailed("-20000", "inputData is null");
            return;
        }
        InputData input = (InputData) value;
        String[] required = {input.orderNo, input.openApiAppId, input.openApiAppVersion, input.openApiNonce,
                input.openApiUserId, input.openApiSign};
        for (String field : required) {
            if (TextUtils.isEmpty(field)) {
                listener.onLoginFailed("-20000", "a required field is empty");
                return;
            }
        }
        loggedIn = true;
        listener.onLoginSuccess();
    }

    public void startActivityForOcr(Context context, IDCardScanResultListener listener, WBOCRTYPEMODE mode) {
        if (!loggedIn) {
            listener.onFinish("-10000", "not logged in");
            return;
        }
        listener.onFinish("200101", "用户取消操作");
    }

    public EXIDCardResult getResultReturn() {
        return resultReturn;
    }

    public EXBankCardResult getBankCardResult() {
        return bankCardResult;
    }
}
