/*
 * Declares yes/no queries for camera autofocus, flash and zoom support.
 */
package unnamed;

public interface CameraCapabilities {
    boolean isAutoFocusSupported();

    boolean isFlashSupported();

    boolean isZoomSupported();
}
