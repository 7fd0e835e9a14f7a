/*
 * Plain holder for an integer code and a message; it is not a Throwable, so it is never thrown.
 */
package com.qiniu.droid.rtc.impl;

public class RtcException {

    public int code;
    public String message;

    public RtcException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Example: code 0 gives true; any nonzero code, negative ones included, gives false.
     */
    public boolean isSuccess() {
        return getCode() == 0;
    }

    @Override
    public String toString() {
        return "[ ErrorCode: " + code + ", ErrorMessage : " + message + " ]";
    }
}
