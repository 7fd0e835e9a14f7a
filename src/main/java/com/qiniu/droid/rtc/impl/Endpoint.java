/*
 * Enumeration with exactly two constants, LOCAL and REMOTE.
 */
package com.qiniu.droid.rtc.impl;

public enum Endpoint {
    LOCAL, REMOTE
}
