/*
 * Builds a random list of liveness actions. generateActionIndices draws indices, and subclasses
 * may override it. takeActions then maps each index through toDetectType into a
 * CopyOnWriteArrayList.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.liveness.face.LivenessDetector;
import com.alibaba.security.biometrics.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class RandomActionGenerator implements ActionSource {
    @Override
    public List<LivenessDetector.DetectType> takeActions(int sampleCount) {
        final List<Integer> integers = generateActionIndices(sampleCount);

        final List<LivenessDetector.DetectType> result = new CopyOnWriteArrayList<>();
        for (int index : integers) {
            result.add(toDetectType(index));
        }

        return result;
    }

    /**
     * Draws distinct indices from 0–4 in random order, at most five, and stops once sampleCount
     * are held; for example, sampleCount 3 might give [4, 0, 2]. Zero gives an empty list, while a
     * negative count or one above 5 never matches the size and yields all five.
     */
    public List<Integer> generateActionIndices(int sampleCount) {
        List<Integer> result = new ArrayList<>();

        final Random random = new Random();
        final int length = 5;
        final boolean[] used = new boolean[length];

        for (int i = 0; i < length; i++) {
            int rand;
            // Redraws until an unused index appears. At step i only i of the five are used, so a
            // free one always exists and the loop ends.
            do {
                rand = random.nextInt(length);
            } while (used[rand]);

            used[rand] = true;
            if (result.size() == sampleCount) {
                break;
            }

            result.add(rand);
        }

        LogUtil.i("action list:" + result);
        return result;
    }

    /**
     * Indices 0–7 map to specific detect types; any other index falls back to DONE.
     */
    public LivenessDetector.DetectType toDetectType(int index) {
        LivenessDetector.DetectType type = LivenessDetector.DetectType.DONE;

        switch (index) {
            case 0:
                type = LivenessDetector.DetectType.BLINK;
                break;
            case 1:
                type = LivenessDetector.DetectType.MOUTH;
                break;
            case 2:
                type = LivenessDetector.DetectType.POS_PITCH;
                break;
            case 3:
                type = LivenessDetector.DetectType.POS_YAW_LEFT;
                break;
            case 4:
                type = LivenessDetector.DetectType.POS_YAW_RIGHT;
                break;
            case 5:
                type = LivenessDetector.DetectType.POS_YAW;
                break;
            case 6:
                type = LivenessDetector.DetectType.POS_PITCH_UP;
                break;
            case 7:
                type = LivenessDetector.DetectType.POS_PITCH_DOWN;
                break;
            default:
                break;
        }
        return type;
    }
}
