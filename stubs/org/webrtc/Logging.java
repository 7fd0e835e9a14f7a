/*
 * Stand-in for org.webrtc.Logging of the Qiniu WebRTC fork (not served). The fork adds i(), which the served
 * upstream build (io.getstream:stream-webrtc-android) lacks, so the whole class stands here and shadows the served
 * one: it keeps the served class's members (the served code calls them) and writes to android.util.Log, since the
 * served class's native log sink can't load under Robolectric.
 */
package org.webrtc;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.EnumSet;

public class Logging {
    public enum TraceLevel {
        TRACE_NONE(0x0000), TRACE_STATEINFO(0x0001), TRACE_WARNING(0x0002), TRACE_ERROR(0x0004),
        TRACE_CRITICAL(0x0008), TRACE_APICALL(0x0010), TRACE_DEFAULT(0x00ff), TRACE_MODULECALL(0x0020),
        TRACE_MEMORY(0x0100), TRACE_TIMER(0x0200), TRACE_STREAM(0x0400), TRACE_DEBUG(0x0800),
        TRACE_INFO(0x1000), TRACE_TERSEINFO(0x2000), TRACE_ALL(0xffff);

        public final int level;

        TraceLevel(int level) {
            this.level = level;
        }
    }

    public enum Severity {
        LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE
    }

    private static volatile Loggable loggable;
    private static volatile Severity loggableSeverity = Severity.LS_VERBOSE;
    private static volatile Severity minSeverity = Severity.LS_VERBOSE;

    static void injectLoggable(Loggable injectedLoggable, Severity severity) {
        loggable = injectedLoggable;
        loggableSeverity = severity;
    }

    static void deleteInjectedLoggable() {
        loggable = null;
    }

    /**
     * This does nothing here; the real class turns on thread ids in native log lines.
     */
    public static void enableLogThreads() {
    }

    /**
     * This does nothing here; the real class turns on timestamps in native log lines.
     */
    public static void enableLogTimeStamps() {
    }

    public static void enableTracing(String path, EnumSet<TraceLevel> levels) {
    }

    public static synchronized void enableLogToDebugOutput(Severity severity) {
        minSeverity = severity;
    }

    public static void log(Severity severity, String tag, String message) {
        Loggable injected = loggable;
        if (injected != null) {
            if (severity.ordinal() >= loggableSeverity.ordinal()) {
                injected.onLogMessage(message, severity, tag);
            }
            return;
        }
        if (severity.ordinal() < minSeverity.ordinal() || severity == Severity.LS_NONE) {
            return;
        }
        switch (severity) {
            case LS_ERROR:
                Log.e(tag, message);
                break;
            case LS_WARNING:
                Log.w(tag, message);
                break;
            case LS_INFO:
                Log.i(tag, message);
                break;
            default:
                Log.d(tag, message);
                break;
        }
    }

    public static void d(String tag, String message) {
        log(Severity.LS_INFO, tag, message);
    }

    /** The fork's info level (the served build has none). */
    public static void i(String tag, String message) {
        log(Severity.LS_INFO, tag, message);
    }

    public static void w(String tag, String message) {
        log(Severity.LS_WARNING, tag, message);
    }

    public static void w(String tag, String message, Throwable e) {
        log(Severity.LS_WARNING, tag, message);
        log(Severity.LS_WARNING, tag, e.toString());
        log(Severity.LS_WARNING, tag, getStackTraceString(e));
    }

    public static void e(String tag, String message) {
        log(Severity.LS_ERROR, tag, message);
    }

    public static void e(String tag, String message, Throwable e) {
        log(Severity.LS_ERROR, tag, message);
        log(Severity.LS_ERROR, tag, e.toString());
        log(Severity.LS_ERROR, tag, getStackTraceString(e));
    }

    public static void v(String tag, String message) {
        log(Severity.LS_VERBOSE, tag, message);
    }

    private static String getStackTraceString(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
