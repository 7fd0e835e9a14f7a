package unnamed;

import android.util.Log;

/**
 * Static logging front end. A registered handler gets every call; without one, output goes to
 * logcat filtered by logLevel.
 */
public class CameraLogger {

    public static final class Constants {}

	/**
	 * Overwritten by the static block below, so the effective starting level is 10, not ERROR.
	 */
	public static int logLevel = Log.ERROR;
	public static LogHandler handler;
	public static ThrowableCallback throwableCallback = new ThrowableCallback() {
        @Override
        public void onThrowable(boolean notice, Throwable throwable) {
            // Print the stack trace unless it was only a notice.
            if (throwable != null && !notice) {
                throwable.printStackTrace();
            }
        }
    };

    static {
        new Constants();
        // Disabled by default.
        disableLogging();
    }

    /**
     * Raises the log level above every level, which disables the default logging.
     */
    public static void disableLogging() {
        // 10 is above every android.util.Log level, ASSERT being 7, so no level passes the
        // logLevel check.
        logLevel = 10;
    }

	// Utils
	public static String buildTag(String tag) {
        // A null tag gives the bare prefix; otherwise the tag is appended after a hyphen.
        return tag == null ? "WeCamera" : "WeCamera-" + tag;
    }
	
	public static void reportThrowable(boolean notice, Throwable throwable) {
	    if (throwableCallback != null && throwable != null) throwableCallback
                .onThrowable(notice, throwable);
	}
	
    /**
     * Sets a general logging handler.
     * Passing a non null handler overrides the generic logging behavior.
     *
     * @param generalHandler a nullable handler
     */
    public static void setLogHandler(LogHandler generalHandler) {
        handler = generalHandler;
    }

    /**
     * Sets a general logging handler.
     * Passing a non null handler overrides the generic logging behavior.
     *
     * @param generalHandler a nullable handler
     */
    public static void setLogHandler(DefaultLogHandler generalHandler) {
        handler = generalHandler;
    }

	/**
	 * Logs general logging events with formatting.
	 *
	 * @param tag a tag name for the log
	 * @param message a formatted log message
	 * @param throwable a nullable throwable
	 * @param params format params
	 */
	public static void debug(String tag, Throwable throwable, String message, Object... params) {
		String logTag = buildTag(tag);
		
        // With a handler set, logLevel is ignored and the message reaches the handler unformatted
        // together with the raw params.
        if(handler != null) {
        	// Default logging may be completely overridden by a handler
            handler.dispatch(Log.DEBUG, logTag, throwable, message, params);
        } else if(logLevel <= Log.DEBUG) {
        	// Log that manually
            if (params.length > 0) {
            	// Formatting only happens when params are present, so a message with a literal
            	// percent sign and no params is logged as is.
            	message = String.format(message, params);
            }
            
            Log.d(logTag, message, throwable);
            
            // Always passes true as notice, so the default callback never prints the stack trace
            // from here.
            reportThrowable(true, throwable);
        }
    }

	/**
	 * Logs general logging events with formatting.
	 *
	 * @param tag a tag name for the log
	 * @param message a formatted log message
	 * @param throwable a nullable throwable
	 * @param params format params
	 */
	public static void info(String tag, Throwable throwable, String message, Object... params) {
		String logTag = buildTag(tag);
		
        if(handler != null) {
        	// Default logging may be completely overridden by a handler
            handler.dispatch(Log.INFO, logTag, throwable, message, params);
        } else if(logLevel <= Log.INFO) {
        	// Log that manually
            if(params.length > 0) {
            	message = String.format(message, params);
            }
            
            Log.i(logTag, message, throwable);
            
            reportThrowable(true, throwable);
        }
    }

	/**
	 * Logs general logging events with formatting.
	 *
	 * @param tag a tag name for the log
	 * @param message a formatted log message
	 * @param throwable a nullable throwable
	 * @param params format params
	 */
	public static void warn(String tag, Throwable throwable, String message, Object... params) {
		String logTag = buildTag(tag);
		
        if(handler != null) {
        	// Default logging may be completely overridden by a handler
            handler.dispatch(Log.WARN, logTag, throwable, message, params);
        } else if(logLevel <= Log.WARN) {
        	// Log that manually
            if(params.length > 0) {
            	message = String.format(message, params);
            }
            
            Log.w(logTag, message, throwable);
            
            reportThrowable(true, throwable);
        }
    }

	/**
	 * Logs general logging events with formatting.
	 *
	 * @param tag a tag name for the log
	 * @param message a formatted log message
	 * @param throwable a nullable throwable
	 * @param params format params
	 */
	public static void error(String tag, Throwable throwable, String message, Object... params) {
		String logTag = buildTag(tag);
		
        if(handler != null) {
        	// Default logging may be completely overridden by a handler
            handler.dispatch(Log.ERROR, logTag, throwable, message, params);
        } else if(logLevel <= Log.ERROR) {
        	// Log that manually
            if(params.length > 0) {
            	message = String.format(message, params);
            }
                    
            Log.e(logTag, message, throwable);
            
            reportThrowable(true, throwable);
        }
    }

	/**
	 * Log a message. Message will be formatted lately.
	 *
	 * @param message formatted log message
	 * @param params format params
	 */
	public static void debugMessage(String tag, String message, Object... params) {
        debug(tag, null, message, params);
	}

	/**
	 * Log a message at info level. Message will be formatted lately.
	 *
	 * @param message formatted log message
	 * @param params format params
	 */
	public static void warnMessage(String tag, String message, Object... params) {
        // Logs at info level despite its name.
        info(tag, null, message, params);
	}

	/**
	 * Logs a message with additional parameters
	 *
	 * @param message formatted log message
	 * @param params format params
	 */
	public static void warnFormatted(String tag, String message, Object... params) {
        warn(tag, null, message, params);
    }

    public static abstract class LogHandler {
        public abstract void verbose(String tag, Throwable throwable, String message, Object... params);
        public abstract void debug(String tag, Throwable throwable, String message, Object... params);
        public abstract void info(String tag, Throwable throwable, String message, Object... params);
        public abstract void warn(String tag, Throwable throwable, String message, Object... params);
        public abstract void error(String tag, Throwable throwable, String message, Object... params);

        public void wtf(String tag, Throwable throwable, String message, Object... params) {
            // Do nothing by default.
        }

        public void dispatch(int level, String tag, Throwable throwable, String message, Object... params) {
            switch (level) {
                case Log.VERBOSE:
                    verbose(tag, throwable, message, params);
                    break;
                case Log.DEBUG:
                    debug(tag, throwable, message, params);
                    break;
                case Log.INFO:
                    info(tag, throwable, message, params);
                    break;
                case Log.WARN:
                    warn(tag, throwable, message, params);
                    break;
                case Log.ERROR:
                    error(tag, throwable, message, params);
                    break;
                // Log.ERROR + 1 equals Log.ASSERT and is routed to wtf. Unknown levels are
                // silently dropped.
                case Log.ERROR + 1:
                    wtf(tag, throwable, message, params);
                    break;
            }
        }
    }

    public static abstract class DefaultLogHandler extends LogHandler {

    }

    public interface ThrowableCallback {
        void onThrowable(boolean notice, Throwable throwable);
    }
}
