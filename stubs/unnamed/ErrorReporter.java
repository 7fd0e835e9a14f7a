/*
 * Stand-in for the wecamera library's error reporter (renamed vendor code; not served): an error goes to the log and
 * to the callback that was set.
 */
package unnamed;

public class ErrorReporter {
    private static ResultCallback callback;

    public static void setCallback(ResultCallback value) {
        callback = value;
    }

    public static void report(DeviceErrorInfo error) {
        CameraLogger.warnMessage("ErrorReporter", error.code + " " + error.message);
        if (callback != null) callback.onResult(error);
    }
}
