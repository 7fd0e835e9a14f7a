/*
 * Preview surface: configured with a session, scaled, started, and queried for previewing.
 */
package unnamed;

import com.webank.mbank.wecamera.config.feature.ScaleType;

public interface PreviewView {

	void configure(CameraSession parameters);
	void setScaleType(ScaleType scaleType);
	void start();
	boolean isPreviewing();
}
