/*
 * Feeds one camera image from the auth params into a liveness detector and turns the detector's
 * per-frame callbacks into FaceDetectResult objects for the app callback. process reads the image
 * bytes, size and rotation, records the rotated frame size, and calls doDetect on the detector
 * that the subclass supplies through getDetector2. The detector then calls back onFrameDetected
 * and onMessage on this listener. Both callbacks act only when the auth callback is a
 * FaceDetectCallback.
 */
package com.alibaba.security.biometrics.build;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.face.FaceDetectCallback;
import com.alibaba.security.biometrics.face.FaceDetectResult;
import com.alibaba.security.biometrics.liveness.face.FaceFrame;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;

public abstract class FaceDetectProcessor2 extends AuthHandler implements LivenessDetector.DetectListener {
    public int frameWidth;
    public int frameHeight;

    /**
     * process and onFrameDetected call this again for each use rather than keeping the result, so
     * every call within one frame is expected to give the detector that ran it.
     */
    public abstract LivenessDetector getDetector2(AuthContext authContext);

    public FaceDetectProcessor2() {
        this.authType = AuthContext.AuthType.BIO_FACE;
    }

    @Override
    public void onFrameDetected(long _long, FaceFrame frame) {
        if (this.authContext.getAuthCallback() != null &&
                this.authContext.getAuthCallback() instanceof FaceDetectCallback) {
            FaceDetectCallback authCallback = (FaceDetectCallback) this.authContext.getAuthCallback();
            FaceDetectResult faceDetectResult = new FaceDetectResult();
            if (frame != null && frame.getDetectInfo() != null) {
                // A positive static quality wins; otherwise a face quality of 0 or more is used,
                // and negative quality, brightness or blur values are left out of the result.
                if (frame.getDetectInfo().getStaticQuality() > 0) {
                    faceDetectResult.setFaceQuality(frame.getDetectInfo().getStaticQuality());
                } else if (frame.getDetectInfo().getFaceQuality() >= 0) {
                    faceDetectResult.setFaceQuality(frame.getDetectInfo().getFaceQuality());
                }
                if (frame.getDetectInfo().getBrightness() >= 0) {
                    faceDetectResult.setBrightness(frame.getDetectInfo().getBrightness());
                }
                if (frame.getDetectInfo().getGaussianBlur() >= 0) {
                    faceDetectResult.setGaussianBlur(frame.getDetectInfo().getGaussianBlur());
                }
                faceDetectResult.setImageWidth(frame.getImageWidth());
                faceDetectResult.setImageHeight(frame.getImageHeight());
                faceDetectResult.setPitchScore(frame.getDetectInfo().getPitchScore());
                faceDetectResult.setYawScore(frame.getDetectInfo().getYawScore());
                faceDetectResult.setMouthScore(frame.getDetectInfo().getMouthScore());
                faceDetectResult.setBlinkScore(frame.getDetectInfo().getBlinkScore());
                faceDetectResult.setLandmarkScore(frame.getDetectInfo().getLandmarkScore());
                faceDetectResult.setBrightDiff(frame.getDetectInfo().getBrightDiff());
                faceDetectResult.setBackHightLight(frame.getDetectInfo().getBackHightlight());
                faceDetectResult.setFaceSpeed(frame.getDetectInfo().getFaceSpeed());
            }
            // Face count, position, size and check result are filled only when the frame reports a
            // face; position and size are copied into new Rect objects so later changes to the
            // frame do not reach the result.
            if (frame != null && frame.hasFace()) {
                faceDetectResult.setFacesDetected(frame.facesDetected());
                if (frame.getFacePos() != null) {
                    faceDetectResult.setFacePosition(new RectF(frame.getFacePos()));
                }
                if (frame.getFaceSize() != null) {
                    faceDetectResult.setFaceSize(new Rect(frame.getFaceSize()));
                }
                faceDetectResult.setCheckResult(frame.getDetectInfo().getCheckResult());

                // The K_RESULT extra decides success; on success the image bytes of the detector's
                // first valid frame become the best image.
                if (frame.getExts() != null &&
                        frame.getExts().containsKey("K_RESULT")) {
                    faceDetectResult.setSuccess(frame.getExts().getBoolean("K_RESULT", false));
                    if (faceDetectResult.isSuccess() && this.getDetector2(this.authContext).getValidFrame() != null && this.getDetector2(this.authContext).getValidFrame().size() > 0) {
                        faceDetectResult.setBestImageData(((FaceFrame) this.getDetector2(this.authContext).getValidFrame().get(0)).getImageData());
                    }

                }

                // Error codes are passed on as the int array stored under K_ERRORCODE in the
                // frame's extras.
                if (frame.getExts() != null && frame.getExts().containsKey("K_ERRORCODE")) {
                    int[] errorArray = frame.getExts().getIntArray("K_ERRORCODE");
                    faceDetectResult.setErrors(errorArray);
                }
            }

            authCallback.onFaceDetected(this.authContext, faceDetectResult, frame);
        }
    }

    @Override
    public void onMessage(int i, Bundle bundle)  {
        if (this.authContext.getAuthCallback() != null &&
                this.authContext.getAuthCallback() instanceof FaceDetectCallback) {
            FaceDetectCallback faceDetectCallback = (FaceDetectCallback) this.authContext.getAuthCallback();
            faceDetectCallback.onMessage(this.authContext, String.valueOf(i), new Bundle());
        }
    }

    @Override
    public LivenessDetector.DetectType getNextDetectType(FaceFrame frame, LivenessDetector.DetectType detectType) {
        return null;
    }

    @Override
    public boolean process(AuthContext context) {
        try {
            byte[] dataArray = context.getAuthParams().getByteArray("K_IMG_DATA");
            int rotation = context.getAuthParams().getInt("K_IMG_ROTATION");
            // For 90 or 270 the stored frame size swaps the sides, e.g. a 640x480 image gives
            // frameWidth 480 and frameHeight 640; doDetect still receives the unswapped width and
            // height together with the rotation.
            if (rotation == 90 || rotation == 270) {
                this.frameHeight = context.getAuthParams().getInt("K_IMG_WIDTH");
                this.frameWidth = context.getAuthParams().getInt("K_IMG_HEIGHT");
            } else {
                this.frameWidth = context.getAuthParams().getInt("K_IMG_WIDTH");
                this.frameHeight = context.getAuthParams().getInt("K_IMG_HEIGHT");
            }

            if (this.getDetector2(context) == null) {
                Log.e("FaceDetectProcessor", "getDetector() fail");
                return false;
            }

            // The detector also receives the full auth params Bundle alongside the image fields
            // read above.
            this.getDetector2(context).doDetect(
                    dataArray,
                    context.getAuthParams().getInt("K_IMG_WIDTH"),
                    context.getAuthParams().getInt("K_IMG_HEIGHT"),
                    rotation,
                    context.getAuthParams()
            );
            return true;
        } catch (Exception e) {
            Log.e("FaceDetectProcessor", e.getMessage());
            e.printStackTrace();
            return false;
        }
    }


}
