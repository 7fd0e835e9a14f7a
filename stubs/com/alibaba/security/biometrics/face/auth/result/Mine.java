/*
 * Stand-in for the Alibaba biometrics SDK's failed-check record (not served): the failure type
 * and its time.
 */
package com.alibaba.security.biometrics.face.auth.result;

import java.io.Serializable;

public class Mine implements Serializable {
    public final int type;
    public final long time;

    public Mine(int type, long time) {
        this.type = type;
        this.time = time;
    }
}
