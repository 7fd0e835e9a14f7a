/*
 * Stand-in for the wecamera library's CameraDevice (renamed vendor code; not served); only its type is used.
 */
package unnamed;

public interface CameraDevice {
}
