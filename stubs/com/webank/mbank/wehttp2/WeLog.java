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

    /** The interceptor's settings: its level and line sink (the layout flags are kept as given). */
    public static class Builder {
        Level level = Level.NONE;
        Logger logger;
        boolean pretty;
        boolean cutLongStr;
        boolean withTag;

        public Builder setLevel(Level value) {
            level = value;
            return this;
        }

        public Builder setPrettyLog(boolean value) {
            pretty = value;
            return this;
        }

        public Builder setCutLongStr(boolean value) {
            cutLongStr = value;
            return this;
        }

        public Builder setLogger(Logger value) {
            logger = value;
            return this;
        }

        public Builder setLogWithTag(boolean value) {
            withTag = value;
            return this;
        }
    }
}
