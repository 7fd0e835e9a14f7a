package unnamed;

import com.webank.mbank.wecamera.config.CameraConfig;

public interface CameraController {

    /**
     * configure and startPreview both receive the same CameraConfig and PreviewSettings types.
     */
    void configure(CameraDevice cameraDevice, PreviewSettings settings, CameraConfig config);

    void startPreview(PreviewView previewView, CameraConfig config, FrameListener2 frameListener, PreviewSettings settings);

    void release();

    void open(CameraDevice cameraDevice);

    void close(CameraDevice cameraDevice);
}
