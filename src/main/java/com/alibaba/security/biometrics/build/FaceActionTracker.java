/*
 * Walks an ordered list of liveness detection types while keeping a running flag, start time and
 * phase number. setDetectTypes installs the list, rewinds the cursor and sets both current and
 * previous type to NONE. Each next call then moves current into previous and advances to the
 * following entry, returning DONE once the list is used up. start marks running, records the start
 * time and resets phase to 0, and setPhase changes phase under the object's lock.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;
import com.alibaba.security.biometrics.util.LogUtil;

import java.util.List;

public class FaceActionTracker {

    public boolean running = false;
    public int phase = 0;

    public LivenessDetector.DetectType currentType;
    /**
     * Both types are DONE until setDetectTypes runs.
     */
    public LivenessDetector.DetectType previousType = currentType = LivenessDetector.DetectType.DONE;

    public int index = -1;

    public List<LivenessDetector.DetectType> detectTypes;
    public long startTime;

    public int getPhase() {
        return phase;
    }

    public int getIndex() {
        return index;
    }

    public int getDetectTypeCount() {
        return (detectTypes == null) ? 0 : detectTypes.size();
    }

    public List<LivenessDetector.DetectType> getDetectTypes() {
        return detectTypes;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
        startTime = System.currentTimeMillis();
        phase = 0;
    }

    public void stop() {
        running = false;
    }

    public void clearDetectTypes() {
        if (detectTypes != null) {
            detectTypes.clear();
        }
    }

    public LivenessDetector.DetectType getPreviousType() {
        return previousType;
    }

    public LivenessDetector.DetectType getCurrentType() {
        return currentType;
    }

    /**
     * Needs a non-null list from setDetectTypes first, or this throws NullPointerException. For a
     * list [A, B], successive calls return A, B, DONE, DONE.
     */
    public LivenessDetector.DetectType next() {
        previousType = currentType;
        currentType = LivenessDetector.DetectType.DONE;
        if (index < detectTypes.size() - 1) {
            currentType = detectTypes.get(++index);
        }
        return currentType;
    }

    public int getRotationAngle() {
        return DisplayUtil.getRotationAngle();
    }

    public void setPhase(int phase) {
        LogUtil.d("=========setCurrentPhase===from" + this.phase + " to " + phase);
        synchronized (this) {
            this.phase = phase;
        }
    }

    public void setDetectTypes(List<LivenessDetector.DetectType> detectTypeList) {
        detectTypes = detectTypeList;
        // Starting at -1 makes the first next return element 0.
        index = -1;
        currentType = previousType = LivenessDetector.DetectType.NONE;
    }
}
