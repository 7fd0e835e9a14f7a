/*
 * Stand-in for the WeBank OCR SDK's device report and CDN settings pull (not served). The CDN can't be reached from
 * here, so the pull fails at once and the SDK goes on with its default settings.
 */
package com.webank.mbank.ocr.tools;

import com.webank.mbank.ocr.WbCloudOcrSDK;

public class DeviceInfoReporter {

    public DeviceInfoReporter(String model, String sdkInt, WbCloudOcrSDK.PullCdnCallback callback) {
        if (callback != null) callback.onFail();
    }
}
