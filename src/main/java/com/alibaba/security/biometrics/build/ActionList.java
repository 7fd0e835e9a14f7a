/*
 * Holds its own copy of a list of liveness actions and hands out its first sampleCount entries, in
 * order, as a fresh LinkedList.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.liveness.face.LivenessDetector;

import java.util.LinkedList;
import java.util.List;

public class ActionList implements ActionSource {

    public List<LivenessDetector.DetectType> actions = new LinkedList<>();

    public ActionList(List<LivenessDetector.DetectType> actions) {
        this.actions.addAll(actions);
    }

    public List<LivenessDetector.DetectType> getActions() {
        return actions;
    }

    @Override
    public List<LivenessDetector.DetectType> takeActions(int sampleCount) {
        // A count at or above the size returns a copy of every action; a zero or negative count
        // skips the loop and yields an empty list.
        if (sampleCount >= actions.size()) {
            return new LinkedList<>(actions);
        }

        List<LivenessDetector.DetectType> result = new LinkedList<>();
        final int capacity = sampleCount;
        for (int i = 0; i < capacity; i++) {
            result.add(getActions().get(i));
        }
        return result;
    }
}
