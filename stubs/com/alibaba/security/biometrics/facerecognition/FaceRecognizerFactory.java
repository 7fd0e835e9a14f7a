/*
 * Stand-in for the Alibaba biometrics SDK's face recognizer factory (not served). The recognition
 * engine is the vendor's native library, which this build does not carry: there is no recognizer,
 * and a session that asks for one goes on without recognition.
 */
package com.alibaba.security.biometrics.facerecognition;

public final class FaceRecognizerFactory {
    private FaceRecognizerFactory() {
    }

    public static IFaceRecognizer getInstance() {
        return null;
    }
}
