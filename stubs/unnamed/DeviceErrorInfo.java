/*
 * Stand-in for the wecamera library's device error (renamed vendor code; not served): a code, a message and its cause.
 */
package unnamed;

public class DeviceErrorInfo extends ResultData {
    public final int code;
    public final String message;
    public final Throwable cause;

    private DeviceErrorInfo(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public static DeviceErrorInfo ofDevice(int code, String message, Throwable cause) {
        return new DeviceErrorInfo(code, message, cause);
    }
}
