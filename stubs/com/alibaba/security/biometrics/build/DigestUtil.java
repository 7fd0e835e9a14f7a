/*
 * Stand-in for the Alibaba biometrics SDK's digest helper (not served): the MD5 of the data, in hex.
 */
package com.alibaba.security.biometrics.build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtil {
    private DigestUtil() {
    }

    public static String digest(byte[] data) {
        try {
            return HexUtil.bytesToHexString(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
