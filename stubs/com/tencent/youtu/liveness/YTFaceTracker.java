/*
 * Stand-in for Tencent Youtu's face tracker (not served): a tracked face's landmark shape (x,y pairs)
 * and the visibility of each point.
 */
package com.tencent.youtu.liveness;

public class YTFaceTracker {
    public static class TrackedFace {
        public float[] faceShape;
        public float[] faceVisible;
    }
}
