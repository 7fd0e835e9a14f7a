/*
 * Stand-in for the Alibaba biometrics SDK's action source (not served): the actions a liveness
 * session asks the user for.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.liveness.face.LivenessDetector;

import java.util.List;

public interface ActionSource {
    List<LivenessDetector.DetectType> takeActions(int sampleCount);
}
