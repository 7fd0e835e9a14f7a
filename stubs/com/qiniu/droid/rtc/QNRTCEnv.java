/* Stand-in for the Qiniu RTC SDK's QNRTCEnv (not served): the SDK's log level. */
package com.qiniu.droid.rtc;

public class QNRTCEnv {
    public enum LogLevel {
        VERBOSE, INFO, WARNING, ERROR, NONE
    }

    private static LogLevel logLevel = LogLevel.INFO;

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static LogLevel getLogLevel() {
        return logLevel;
    }
}
