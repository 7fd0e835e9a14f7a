package unnamed;

import com.webank.mbank.wecamera.config.CameraConfig;

public interface CameraController {

    /**
     * configure and startPreview both receive the same CameraConfig and SelectionParams types.
     */
    void configure(CameraDevice cameraDevice, SelectionParams settings, CameraConfig config);

    void startPreview(PreviewView previewView, CameraConfig config, FrameListener2 frameListener, SelectionParams settings);

    void release();

    void open(CameraDevice cameraDevice);

    void close(CameraDevice cameraDevice);
}
