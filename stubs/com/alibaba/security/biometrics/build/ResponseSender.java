/*
 * Stand-in for the Alibaba biometrics SDK's result sender (not served): ends a verification with
 * its error code (0 for success).
 */
package com.alibaba.security.biometrics.build;

public interface ResponseSender {
    void finishAuth(int errorCode);
}
