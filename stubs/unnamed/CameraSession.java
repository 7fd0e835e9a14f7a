/*
 * Stand-in for the wecamera library's camera session (renamed vendor code; not served): what a builder assembles, kept
 * for the session; the library's camera thread is not here.
 */
package unnamed;

import android.content.Context;

import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.config.feature.ScaleType;

public class CameraSession {
    public final Context context;
    public final ResultSupplier processorFactory;
    public final PreviewView previewView;
    public final CameraFacing facing;
    public final ParameterSelectors selectors;
    public final ScaleType scaleType;
    public final CameraController controller;
    public final PreviewOutput previewOutput;
    public final boolean autoFocus;

    public CameraSession(Context context, ResultSupplier processorFactory, PreviewView previewView, CameraFacing facing,
                         ParameterSelectors selectors, ScaleType scaleType, CameraController controller,
                         PreviewOutput previewOutput, boolean autoFocus) {
        this.context = context;
        this.processorFactory = processorFactory;
        this.previewView = previewView;
        this.facing = facing;
        this.selectors = selectors;
        this.scaleType = scaleType;
        this.controller = controller;
        this.previewOutput = previewOutput;
        this.autoFocus = autoFocus;
        if (previewView != null) previewView.configure(this);
    }
}
