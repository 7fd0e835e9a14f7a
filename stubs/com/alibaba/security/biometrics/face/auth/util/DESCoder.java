/*
 * Stand-in for the Alibaba biometrics SDK's DES coder (not served), over the platform's DES: the
 * saved liveness images are encrypted with the session's result key.
 */
package com.alibaba.security.biometrics.face.auth.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DESCoder {
    private DESCoder() {
    }

    public static byte[] initKey(String key) throws Exception {
        return SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))).getEncoded();
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return cipher.doFinal(data);
    }
}
