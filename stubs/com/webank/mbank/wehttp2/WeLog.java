/*
 * Stand-in for WeBank's wehttp2 logging interceptor settings (not served): the level and the line sink.
 */
package com.webank.mbank.wehttp2;

public class WeLog {

    public enum Level {
        NONE, BODY
    }

    public interface Logger {
        void log(String msg);
    }
}
