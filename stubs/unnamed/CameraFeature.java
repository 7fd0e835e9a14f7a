/*
 * Stand-in for the wecamera library's CameraFeature (renamed vendor code; not served); only its type is used.
 */
package unnamed;

public interface CameraFeature {
}
