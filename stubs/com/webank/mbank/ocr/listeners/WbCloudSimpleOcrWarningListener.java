/*
 * Stand-in for the WeBank OCR SDK listener of the warning (a frame that the service could not read; scanning goes on) (not served).
 */
package com.webank.mbank.ocr.listeners;

import com.webank.mbank.ocr.contants.WbCloudOcrError;

public interface WbCloudSimpleOcrWarningListener {
    void onWarning(WbCloudOcrError error);
}
