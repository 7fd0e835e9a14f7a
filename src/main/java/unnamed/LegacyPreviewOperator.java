/*
 * Drives preview on a legacy Camera given at construction. Each call is skipped when the camera is
 * null, and any Throwable is reported to ErrorReporter, with code 3 for start and 8 for stop,
 * instead of propagating.
 */
package unnamed;

import android.hardware.Camera;

public class LegacyPreviewOperator implements PreviewOperator {

  public Camera camera;

  public LegacyPreviewOperator(Camera camera){
    this.camera = camera;
  }

  @Override
  public void startPreview() {
    if(camera != null){
      CameraLogger.debugMessage("V1PreviewOperator","startPreview");
      try{
        camera.startPreview();
      }catch(Throwable e){
        ErrorReporter.report
            (DeviceErrorInfo.ofDevice(3,"start preview failed",e));
      }
    }
  }

  @Override
  public void stopPreview() {
      if(camera != null){
          try{
              CameraLogger.debugMessage("V1PreviewOperator","stopPreview");
              camera.stopPreview();
          }catch (Throwable e){
              ErrorReporter.report
                  (DeviceErrorInfo.ofDevice(8,"stop preview failed",e));
          }

      }
  }
}
