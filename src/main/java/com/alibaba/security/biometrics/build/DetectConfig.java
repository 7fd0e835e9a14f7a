/*
 * Holds face-detection settings as public fields with default values, most of which also have
 * plain setters. The details Bundle carries extra values. toString reports brightness, blur,
 * timeout, angles, face size, the eye and mouth thresholds and integrity, but leaves out the mode,
 * frame interval, debug flag, detection distances and details.
 */
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

/**
 * 探测配置
 * 
 */
public class DetectConfig {
    /**
     * 是否开启调试模式
     */
    public boolean debugEnabled = false;

    /**
     * 检测模式
     */
    public int detectMode = 3;

    /**
     * 帧间隔
     */
    public int frameInterval = 80;

    /**
     * 详情
     */
    public Bundle details = new Bundle();

    /**
     * 偏航角：左右
     */
    public float yawAngle = 0.17f;

    /**
     * 俯仰角：上下
     */
    public float pitchAngle = 0.17f;

    /**
     * 最小亮度
     */
    public int minBrightness = 80;

    /**
     * 最大亮度
     */
    public int maxBrightness = 170;

    /**
     * 运动模糊阈值
     */
    public float motionBlur = 0.1f;

    /**
     * 高斯模糊阈值
     */
    public float gaussianBlur = 0.08f;

    /**
     * 最小面部大小
     */
    public float minFaceSize = 150;

    /**
     * 超时
     */
    public long timeout = 10000;

    /**
     * 眼睛睁开动作阀值
     */
    public float eyeOpenThreshold = 0.3f;

    /**
     * 嘴巴睁开动作阀值
     */
    public float mouthOpenThreshold = 0.4f;

    /**
     * 完整度阈值
     */
    public float integrity = 0.9f;
    
    /**
     * 构造方法
     */
    public DetectConfig() {
        // Sets the same value the field initializer already gives, so a new config always starts
        // in mode 3.
        this.detectMode = 3;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setPitchAngle(float pitchAngle) {
        this.pitchAngle = pitchAngle;
    }

    public void setMinFaceSize(float minFaceSize) {
        this.minFaceSize = minFaceSize;
    }

    /**
     * The two detection distances have no initializer and are declared further down, so they stay
     * 0.0f until these setters are called.
     */
    public void setMinDetectDistance(float minDetectDistance) {
        this.minDetectDistance = minDetectDistance;
    }

    public void setMaxDetectDistance(float maxDetectDistance) {
        this.maxDetectDistance = maxDetectDistance;
    }

    /**
     * Only some fields are printed, so two configs can log the same string yet differ in mode,
     * interval or distances.
     */
    @Override
    public String toString() {
        return "DetectConfig [minBrightness=" + minBrightness + ", maxBrightness=" + maxBrightness + ", motionBlur=" + motionBlur
                + ", gaussianBlur=" + gaussianBlur + ", timeout=" + timeout + ", yawAngle=" + yawAngle + ", pitchAngle=" + pitchAngle
                + ", minFaceSize=" + minFaceSize + ", eyeOpenThreshold=" + eyeOpenThreshold + ", mouthOpenThreshold=" + mouthOpenThreshold
                + ", integrity=" + integrity + "]";
    }

    /**
     * 最小检测距离
     */
    public float minDetectDistance;

    /**
     * 最大检测距离
     */
    public float maxDetectDistance;

    public void setYawAngle(float yawAngle) {
        this.yawAngle = yawAngle;
    }

    /**
     * 设置帧间隔
     * 
     * @param frameInterval 间隔时间
     */
    public void setFrameInterval(int frameInterval) {
        this.frameInterval = frameInterval;
    }

    /**
     * 设置调试模式
     * 
     * @param debugEnabled 是否开启调试模式
     */
    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    /**
     * 设置检测模式
     */
    public void setDetectMode(int mode) {
        detectMode = mode;
    }
}
