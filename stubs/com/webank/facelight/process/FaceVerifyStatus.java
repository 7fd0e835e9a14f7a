/*
 * Stand-in for the WeBank cloud face SDK's FaceVerifyStatus (not served): the verification modes.
 */
package com.webank.facelight.process;

public class FaceVerifyStatus {

    public enum Mode {
        GRADE
    }
}
