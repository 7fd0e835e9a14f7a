/*
 * Stand-in for Tencent Youtu's reflect-liveness time value (not served): seconds and microseconds.
 */
package com.tencent.youtu.ytagreflectlivecheck.jni.cppDefine;

public class Timeval {
    public long sec;
    public int usec;

    public Timeval(long sec, int usec) {
        this.sec = sec;
        this.usec = usec;
    }
}
