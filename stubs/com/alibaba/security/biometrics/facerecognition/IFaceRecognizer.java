/*
 * Stand-in for the Alibaba biometrics SDK's face recognizer contract (not served).
 */
package com.alibaba.security.biometrics.facerecognition;

import android.content.Context;
import android.os.Bundle;

public interface IFaceRecognizer {
    /** 0 when ready, 10004 before init. */
    int getStatus();

    int init(Context context, Bundle params);

    FaceRecognitionResult recognize(byte[] image, int width, int height, int angle, byte[] template);
}
