/*
 * Holds the shared state of one face-liveness session in a lazily created process-wide instance:
 * frame counters, the current and previous frames, an action tracker, results, and three Bundles
 * for config, results and cache. Callers reach it through getInstance or i(), update counters
 * through setters, and call reset or resetState between attempts. clearInstance discards the
 * object, so the next getInstance builds a fresh one with new bundles and a new tracker.
 */
package com.alibaba.security.biometrics.build;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.security.biometrics.face.auth.result.ActionResult;
import com.alibaba.security.biometrics.face.auth.result.LivenessResult;
import com.alibaba.security.biometrics.liveness.face.FaceFrame;
import com.alibaba.security.biometrics.util.LogUtil;

public class FaceContext {
    public static FaceContext instance;
    public boolean paused = false;
    public FaceFrame currentFrame;
    public FaceFrame previousFrame;
    public int frameCount = 0;
    public int counter = 0;
    public int lastIndex;
    public int lastActionIndex;
    public FaceActionTracker actionTracker;
    public LivenessResult livenessResult;
    public ActionResult actionResult;
    public int maxFaces = 0;
    public boolean valid = false;
    public int actionCount = 0;
    public int bestScore = 0;
    public Bundle configBundle;
    public int stepIndex = 0;
    public int stepState = 0;
    public Bundle resultBundle;
    public Bundle cacheBundle;
    public Bitmap bitmap = null;
    public long startTime = 0L;
    public int timeoutMs = 0;
    public boolean ready;

    public FaceContext() {
        LogUtil.d("FaceContext()");
        this.actionTracker = new FaceActionTracker();
        this.configBundle = new Bundle();
        this.resultBundle = new Bundle();
        this.cacheBundle = new Bundle();
    }

    /**
     * Creates the instance on first use and returns that same object until clearInstance is
     * called.
     */
    public static FaceContext getInstance() {
        if (instance == null) {
            instance = new FaceContext();
            return instance;
        } else {
            return instance;
        }
    }

    public static FaceContext i() {
        return getInstance();
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * The constructor already creates this bundle, so the null check only matters if the public
     * field was set to null elsewhere; configBundle and resultBundle follow the same pattern.
     */
    public Bundle getCacheBundle() {
        if (this.cacheBundle == null) {
            this.cacheBundle = new Bundle();
        }
        return this.cacheBundle;
    }

    public Bundle getResultBundle() {
        if (this.resultBundle == null) {
            this.resultBundle = new Bundle();
        }
        return this.resultBundle;
    }

    public boolean isReady() {
        return this.ready;
    }

    public boolean isValid() {
        return this.valid;
    }

    public FaceFrame getCurrentFrame() {
        return this.currentFrame;
    }

    public int getActionIndex() {
        return this.actionTracker.getIndex();
    }

    /**
     * One past the tracker's current index, e.g. index 2 gives 3; it does not advance the tracker.
     */
    public int getNextActionIndex() {
        return this.actionTracker.getIndex() + 1;
    }

    public int getActionCount() {
        return this.actionCount;
    }

    /**
     * Creates an empty LivenessResult on first read, so this never returns null, unlike
     * getActionResult.
     */
    public LivenessResult getLivenessResult() {
        if (this.livenessResult == null) {
            this.livenessResult = new LivenessResult();
        }

        return this.livenessResult;
    }

    public ActionResult getActionResult() {
        return this.actionResult;
    }

    public int getFrameCount() {
        return this.frameCount;
    }

    public void incrementFrameCount() {
        ++this.frameCount;
    }

    public FaceActionTracker getActionTracker() {
        return this.actionTracker;
    }

    public int getLastIndex() {
        return this.lastIndex;
    }

    public int getBestScore() {
        return this.bestScore;
    }

    public int getLastActionIndex() {
        return this.lastActionIndex;
    }

    public Bundle getConfigBundle() {
        if (this.configBundle == null) {
            this.configBundle = new Bundle();
        }

        return this.configBundle;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getMaxFaces() {
        return this.maxFaces;
    }

    public int getTimeoutMs() {
        return this.timeoutMs;
    }

    /**
     * Full reset that also drops the current and previous frames.
     */
    public void reset() {
        this.resetState(false);
    }

    public void setReady(boolean _ready) {
        this.ready = _ready;
    }

    /**
     * These setters return this so calls chain, e.g.
     * setStepIndex(1).setStepState(0).setStartTime(t).
     */
    public FaceContext setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
        return this;
    }

    public FaceContext setStepState(int state) {
        this.stepState = state;
        return this;
    }

    public FaceContext setMaxFaces(int maxFaces) {
        this.maxFaces = maxFaces;
        return this;
    }

    public FaceContext setTimeoutMs(int timeout) {
        this.timeoutMs = timeout;
        return this;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setValid(boolean _valid) {
        this.valid = _valid;
    }

    public void setLastActionIndex(int lastAction) {
        this.lastActionIndex = lastAction;
    }

    public void setCurrentFrame(FaceFrame currentFrame) {
        this.currentFrame = currentFrame;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    /**
     * Replaces the action tracker, empties the result and cache bundles and zeroes the counters;
     * retainFrames true keeps currentFrame and previousFrame. The config bundle, paused, valid,
     * maxFaces, timeoutMs, startTime, bitmap, stepIndex, stepState, counter and the stored
     * liveness and action results are left untouched.
     */
    public void resetState(boolean retainFrames) {
        LogUtil.d("FaceContext.reset");
        this.actionTracker = new FaceActionTracker();
        this.getResultBundle().clear();
        this.getCacheBundle().clear();
        this.ready = false;
        this.frameCount = 0;
        // Both last-index fields restart at -100 rather than 0.
        this.lastIndex = -100;
        this.lastActionIndex = -100;
        this.actionCount = 0;
        this.bestScore = 0;
        if (!retainFrames) {
            this.currentFrame = null;
            this.previousFrame = null;
        }

    }

    public void setActionCount(int actionCount) {
        this.actionCount = actionCount;
    }

    public void setLivenessResult(LivenessResult livenessResult) {
        this.livenessResult = livenessResult;
    }

    public void setActionResult(ActionResult actionResult) {
        this.actionResult = actionResult;
    }

    public FaceContext setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
