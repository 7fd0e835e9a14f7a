/*
 * Stand-in for the Alibaba real-person verification SDK's holder of the current verify token (not served).
 */
package com.alibaba.security.rp.token;

public final class VerifyTokenHolder {
    private static String verifyToken;

    private VerifyTokenHolder() {
    }

    public static void setVerifyToken(String token) {
        verifyToken = token;
    }

    public static String getVerifyToken() {
        return verifyToken;
    }
}
