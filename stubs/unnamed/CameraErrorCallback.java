/*
 * Stand-in for the wecamera library's CameraErrorCallback (renamed vendor code; not served); only its type is used.
 */
package unnamed;

public interface CameraErrorCallback {
}
