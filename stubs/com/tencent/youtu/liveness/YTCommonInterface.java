/*
 * Stand-in for Tencent Youtu's liveness interface (not served): its licence check. The licence can't be verified
 * here, so every licence is refused (a non-zero answer), as the app's licence checks stay in force.
 */
package com.tencent.youtu.liveness;

public class YTCommonInterface {

    /** Checks [licence]; 0 would mean valid. */
    public static int a(String licence, String extra) {
        return -1;
    }
}
