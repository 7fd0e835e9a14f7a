/*
 * Stand-in for the Alibaba biometrics SDK's string helper (not served).
 */
package com.alibaba.security.biometrics.build;

import java.nio.charset.StandardCharsets;

public final class StringUtil {
    private StringUtil() {
    }

    public static String md5(String text) {
        return DigestUtil.digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
