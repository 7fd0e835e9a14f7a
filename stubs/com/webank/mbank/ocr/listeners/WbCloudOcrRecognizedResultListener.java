/*
 * Stand-in for the WeBank OCR SDK listener of the recognition result (a card result on success, the error otherwise) (not served).
 */
package com.webank.mbank.ocr.listeners;

import com.webank.mbank.ocr.contants.WbCloudOcrError;

public interface WbCloudOcrRecognizedResultListener {
    void onFinish(boolean success, WbCloudOcrError error, Object result);
}
