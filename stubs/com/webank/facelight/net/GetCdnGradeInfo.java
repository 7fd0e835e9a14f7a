/*
 * Stand-in for the WeBank face SDK's CDN settings request (not served). The CDN can't be reached from here, so the
 * request fails at once (on the main thread) and the SDK keeps its defaults.
 */
package com.webank.facelight.net;

import android.os.Handler;
import android.os.Looper;

import com.webank.mbank.wehttp2.WeReq;

import java.util.List;

public class GetCdnGradeInfo {

    public static class specialSet {
        public List<String> appIdSet;
        public String outOfTime;
        public String turingTime;
        public String recordTime;
        public String authBackVisibleTime;
        public String verifyBackVisibleTime;
        public String authType;
        public String dialogType;
        public String isDetectCloseEye;
        public String androidFaceAreaMax;
        public String androidFaceAreaMin;
        public String androidFaceYawMax;
        public String androidFaceYawMin;
        public String androidFacePitchMax;
        public String androidFacePitchMin;
        public String androidFaceRollMax;
        public String androidFaceRollMin;
        public int androidHighPixelThreshold;
    }

    public static class GetGradeInfoResponse {
        public String outOfTime;
        public String turingTime;
        public String recordTime;
        public String authBackVisibleTime;
        public String verifyBackVisibleTime;
        public String encodeOutOfTime;
        public String authType;
        public String dialogType;
        public String isDetectCloseEye;
        public String androidLightScore;
        public String androidLuxDefault;
        public String androidFaceAreaMax;
        public String androidFaceAreaMin;
        public String androidFaceYawMax;
        public String androidFaceYawMin;
        public String androidFacePitchMax;
        public String androidFacePitchMin;
        public String androidFaceRollMax;
        public String androidFaceRollMin;
        public String androidFacePointsVis;
        public String androidFacePointsPercent;
        public String androidUseHighPixelNew;
        public int androidHighPixelThreshold;
        public List<String> recordList;
        public specialSet[] specialAppIdSet;
    }

    public static void requestExec(final String url, final WeReq.Callback<GetGradeInfoResponse> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onFailed(null, WeReq.ErrType.NETWORK, -1, "the CDN can't be reached: " + url, null);
            callback.onFinish();
        });
    }
}
