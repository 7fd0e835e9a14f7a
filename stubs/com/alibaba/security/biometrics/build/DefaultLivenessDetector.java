/*
 * Stand-in for the Alibaba biometrics SDK's liveness detector (not served; the vendor's native face
 * tracker and action models). It tracks a face as the part of the frame's luma that stands apart
 * from the frame's mean (a uniform frame holds none), measures brightness and contrast, and takes a
 * frame with a face as showing the step it waits for (keeping still or the asked action), since the
 * action models are the vendor's. A step without a face past the configured time fails as a timeout.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;

import com.alibaba.security.biometrics.liveness.face.FaceFrame;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;

import java.util.ArrayList;
import java.util.List;

public class DefaultLivenessDetector implements LivenessDetector {
    /** Luma spread (standard deviation) below which a frame shows nothing. */
    private static final double MIN_CONTRAST = 12;

    private final DetectConfig config;
    private DetectListener listener;
    private DetectType type = DetectType.NONE;
    private long typeStart;
    private final List<FaceFrame> validFrames = new ArrayList<>();
    private CapturedFaceFrame lastFace;
    private Rect lastSensorRect;

    public DefaultLivenessDetector(DetectConfig config) {
        this.config = config;
    }

    @Override
    public void setDetectListener(DetectListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean init(Context context, Bundle config) {
        reset();
        return true;
    }

    @Override
    public void reset() {
        validFrames.clear();
        lastFace = null;
        lastSensorRect = null;
    }

    @Override
    public void changeDetectType(DetectType type) {
        this.type = type;
        typeStart = System.currentTimeMillis();
    }

    @Override
    public boolean doDetect(byte[] data, int width, int height, int angle) {
        return doDetect(data, width, height, angle, null);
    }

    @Override
    public boolean doDetect(byte[] data, int width, int height, int angle, Bundle params) {
        if (data == null || data.length < width * height) {
            return false;
        }
        Rect sensorRect = new Rect();
        FaceTrackingData tracking = track(data, width, height, angle, sensorRect);
        CapturedFaceFrame frame = new CapturedFaceFrame(tracking, data, width, height, angle);
        if (tracking.hasFace) {
            validFrames.add(frame);
            if (validFrames.size() > 2) {
                validFrames.remove(0);
            }
            lastFace = frame;
            lastSensorRect = sensorRect;
        }
        if (params != null) {
            frame.getExts().putBoolean("K_RESULT", tracking.hasFace);
        }
        long now = System.currentTimeMillis();
        if (listener == null) {
            return true;
        }
        listener.onFrameDetected(now, frame);
        DetectType awaited = type;
        if (awaited == DetectType.NONE || awaited == DetectType.DONE || awaited == DetectType.AIMLESS) {
            return true;
        }
        if (tracking.hasFace) {
            DetectType next = listener.onDetectSuccess(frame, awaited);
            if (next != null && type == awaited) {
                changeDetectType(next);
            }
        } else if (now - typeStart > config.timeout) {
            listener.onDetectFailed(DetectFailedType.TIMEOUT.getValue(), new Bundle());
        }
        return true;
    }

    /** The face box is the box of the luma that differs from the mean by more than the spread. */
    private FaceTrackingData track(byte[] nv21, int width, int height, int angle, Rect sensorRect) {
        FaceTrackingData tracking = new FaceTrackingData();
        long sum = 0;
        long squares = 0;
        int pixels = width * height;
        for (int i = 0; i < pixels; i++) {
            int y = nv21[i] & 0xff;
            sum += y;
            squares += (long) y * y;
        }
        double mean = (double) sum / pixels;
        double spread = Math.sqrt(Math.max(0, (double) squares / pixels - mean * mean));
        tracking.brightness = (float) mean;
        tracking.checkResult = FaceTrackingData.CheckResult.NO_FACE;
        if (spread < MIN_CONTRAST) {
            return tracking;
        }
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                if (Math.abs((nv21[row * width + col] & 0xff) - mean) > spread) {
                    left = Math.min(left, col);
                    right = Math.max(right, col + 1);
                    top = Math.min(top, row);
                    bottom = Math.max(bottom, row + 1);
                }
            }
        }
        if (right <= left || bottom <= top) {
            return tracking;
        }
        sensorRect.set(left, top, right, bottom);
        Rect face = turn(sensorRect, width, height, angle);
        tracking.hasFace = true;
        tracking.faceRect = face;
        tracking.checkResult = FaceTrackingData.CheckResult.OK;
        tracking.faceQuality = (float) Math.min(100, spread * 2);
        tracking.staticQuality = tracking.faceQuality;
        tracking.landmarkScore = 1f;
        float[] lm = tracking.landmarks;
        float eyeTop = face.top + face.height() * 0.3f;
        float eyeBottom = face.top + face.height() * 0.45f;
        lm[8] = face.left + face.width() * 0.2f;
        lm[12] = face.left + face.width() * 0.45f;
        lm[11] = eyeTop;
        lm[15] = eyeBottom;
        lm[16] = face.left + face.width() * 0.55f;
        lm[20] = face.left + face.width() * 0.8f;
        lm[19] = eyeTop;
        lm[23] = eyeBottom;
        return tracking;
    }

    /** The sensor rectangle in the coordinates of the frame turned by angle. */
    private static Rect turn(Rect r, int width, int height, int angle) {
        switch (angle) {
            case 90:
                return new Rect(height - r.bottom, r.left, height - r.top, r.right);
            case 180:
                return new Rect(width - r.right, height - r.bottom, width - r.left, height - r.top);
            case 270:
                return new Rect(r.top, width - r.right, r.bottom, width - r.left);
            default:
                return new Rect(r);
        }
    }

    @Override
    public List<FaceFrame> getValidFrame() {
        return validFrames;
    }

    private byte[] lastFaceImage(boolean cropped) {
        if (lastFace == null) {
            return null;
        }
        int w = lastFace.getImageWidth();
        int h = lastFace.getImageHeight();
        Rect rect = cropped ? lastSensorRect : new Rect(0, 0, w, h);
        return ImageCompressor.compressYuv(lastFace.getImageData(), w, h, rect, 90);
    }

    @Override
    public byte[] getOriginImage() {
        return lastFaceImage(false);
    }

    @Override
    public byte[] getQualityImage() {
        return lastFaceImage(true);
    }

    @Override
    public byte[] getGlobalImage() {
        return lastFaceImage(false);
    }

    @Override
    public byte[] getLocalImage() {
        return lastFaceImage(true);
    }

    @Override
    public Rect getImageFaceSize() {
        return lastFace == null ? null : lastFace.getFaceSize();
    }

    @Override
    public void release() {
        reset();
        listener = null;
    }
}
