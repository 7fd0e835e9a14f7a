/*
 * Wraps an optional beauty filter that works on GL textures. The constructor creates the filter
 * only if the beauty library check passes, and each call that needs the filter is skipped when it
 * is absent. setupFilter releases and re-initialises the filter from device config, then reapplies
 * the stored setting; reset also clears the cached output texture id first. processTexture
 * allocates one output texture on first use and renders into it. updateBeautySetting turns a
 * setting into whiten, redden and beauty-level values and stores it for later re-setup.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import com.qiniu.droid.rtc.QNBeautySetting;
import com.qiniu.droid.rtc.util.DeviceInfo;
import com.qiniu.droid.rtc.util.SharedLibraryNameHelper;

import org.webrtc.GlUtil;
import org.webrtc.Logging;

public class BeautyProcessor {

    /**
     * Computed once at class load with the false flag; the constructor runs the same check again
     * with true.
     */
    public static final boolean FEATURE_ENABLED = SharedLibraryNameHelper.checkBeautyAvailable(false);

    public BeautyFilter filter;

    public QNBeautySetting beautySetting;

    public Context context;

    public int textureId;

    public final void setupFilter() {
        BeautyFilter beautyFilter = this.filter;
        if (beautyFilter != null) {
            beautyFilter.release();
            // Releasing first lets setupFilter be called repeatedly on the same filter object.
            this.filter.init(this.context.getApplicationContext(), DeviceInfo.getBeautyConfig(this.context), 0);
            this.filter.setOption(!DeviceInfo.isOptionDisabled(this.context));
            // Applies the last stored levels again after init.
            updateBeautySetting(this.beautySetting);
        }
    }

    public void release() {
        BeautyFilter beautyFilter = this.filter;
        if (beautyFilter != null) {
            beautyFilter.release();
        }
    }

    public void reset() {
        // Zero marks the output texture as unallocated, so the next processTexture call generates
        // a new one.
        this.textureId = 0;
        setupFilter();
    }

    public void onSizeChanged(int i, int i2) {
        BeautyFilter beautyFilter = this.filter;
        if (beautyFilter != null) {
            beautyFilter.onSizeChanged(this.context.getApplicationContext(), i, i2);
        }
    }

    /** Renders into a lazily created output texture and returns it; returns the input texture when nothing is done. */
    public int processTexture(int i, int i2, int i3) {
        // A zero width or height skips processing and returns the input id unchanged.
        if (this.filter != null && i2 != 0 && i3 != 0) {
            // Allocated only while the id is zero, so its size comes from the first call after
            // construction or reset.
            if (this.textureId == 0) {
                this.textureId = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
                // Allocates storage of the given size with null data, so no pixels are uploaded.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, 6408, i2, i3, 0, 6408, GLES20.GL_UNSIGNED_BYTE, null);
            }
            this.filter.process(i, i2, i3, this.textureId);
            i = this.textureId;
        }
        return i;
    }

    public void updateBeautySetting(QNBeautySetting qNBeautySetting) {
        BeautyFilter beautyFilter = this.filter;
        if (beautyFilter != null) {
            float whitenLevel = 0.0f;
            float redden;
            float beautyLevel;
            // A null or disabled setting sets all three levels to zero.
            if (qNBeautySetting == null || !qNBeautySetting.isEnabled()) {
                redden = 0.0f;
                beautyLevel = 0.0f;
            } else {
                float whiten = qNBeautySetting.getWhiten();
                // Whiten is capped at 1 and then halved: 1.6 becomes 1, then 0.5; 0.4 becomes 0.2.
                // Redden and beauty level pass through unscaled.
                if (whiten > 1.0f) {
                    whiten = 1.0f;
                }
                whitenLevel = whiten / 2.0f;
                redden = qNBeautySetting.getRedden();
                beautyLevel = qNBeautySetting.getBeautyLevel();
            }
            beautyFilter.setWhiten(whitenLevel);
            this.filter.setRedden(redden);
            this.filter.setBeautyLevel(beautyLevel);
            // Stored only when a filter exists, so that setupFilter can reapply it.
            this.beautySetting = qNBeautySetting;
        }
    }

    public BeautyProcessor(Context context, QNBeautySetting qNBeautySetting) {
        if (SharedLibraryNameHelper.checkBeautyAvailable(true)) {
            Logging.i("BeautyProcessor", "using the built-in fb");
            this.filter = new BeautyFilter();
        }
        this.context = context;
        this.beautySetting = qNBeautySetting;
    }
}
