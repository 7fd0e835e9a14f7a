/*
 * Stand-in for the Qiniu RTC SDK's util.SharedLibraryNameHelper (not in the tree): whether the native beauty
 * library is there. It is a native library of the vendor that no registry serves, so it never is.
 */
package com.qiniu.droid.rtc.util;

public class SharedLibraryNameHelper {
    public static boolean checkBeautyAvailable(boolean log) {
        return false;
    }
}
