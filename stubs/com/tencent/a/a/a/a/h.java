/*
 * Stand-in for the Tencent MID SDK's key helper (obfuscated vendor code; not served): the storage key it is given
 * is used as it stands.
 */
package com.tencent.a.a.a.a;

public final class h {
    public static String f(String key) {
        return key;
    }
}
