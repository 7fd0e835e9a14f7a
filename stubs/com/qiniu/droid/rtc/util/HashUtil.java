/* Stand-in for the Qiniu RTC SDK's util.HashUtil (not in the tree): hash codes built field by field. */
package com.qiniu.droid.rtc.util;

public class HashUtil {
    public static int combineWithObject(int hash, Object value) {
        return 31 * hash + (value == null ? 0 : value.hashCode());
    }
}
