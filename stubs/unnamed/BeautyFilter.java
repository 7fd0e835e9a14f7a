/*
 * Stand-in for the Qiniu RTC SDK's beauty filter (renamed into unnamed.BeautyFilter; a native GPU filter of the
 * vendor that no registry serves). It is made only where the native beauty library is there, which it never is
 * here (util.SharedLibraryNameHelper); this plain stand-in keeps its levels and leaves the textures as they are.
 */
package unnamed;

import android.content.Context;

public class BeautyFilter {
    private float whiten;
    private float redden;
    private float beautyLevel;
    private boolean option;
    private int width;
    private int height;

    public void init(Context context, String config, int flags) {
    }

    public void reset() {
        whiten = 0f;
        redden = 0f;
        beautyLevel = 0f;
    }

    public void release() {
        reset();
    }

    public void setOption(boolean enabled) {
        option = enabled;
    }

    public void setWhiten(float level) {
        whiten = level;
    }

    public void setRedden(float level) {
        redden = level;
    }

    public void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    public void onSizeChanged(Context context, int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Filters the input texture into the output texture (the native filter's work; nothing here). */
    public void process(int inputTextureId, int width, int height, int outputTextureId) {
    }
}
