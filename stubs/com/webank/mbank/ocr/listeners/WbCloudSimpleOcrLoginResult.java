/*
 * Stand-in for the WeBank OCR SDK listener of the login outcome (not served).
 */
package com.webank.mbank.ocr.listeners;

public interface WbCloudSimpleOcrLoginResult {
    void onLoginSuccess();

    void onLoginFailed(String errorCode, String errorMsg);
}
