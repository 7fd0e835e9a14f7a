/*
 * Holds a preview frame's raw bytes and its Size. The constructor accepts rotation, format and
 * facing but stores only the size and the byte array reference.
 */
package unnamed;

import com.webank.mbank.wecamera.config.feature.CameraFacing;

public class PreviewFrame {
    public byte[] data;
    public Size camera;
    public PreviewFrame(Size camera, byte[] data,
                           int rotateDegree, int previewFormat, CameraFacing facing) {
        this.camera = camera;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public Size getCamera() {
        return camera;
    }
}
