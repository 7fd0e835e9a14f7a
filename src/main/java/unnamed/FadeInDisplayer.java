/*
 * Sets a loaded bitmap on an image target and, depending on where the bitmap came from, fades the
 * wrapped view in from fully transparent to opaque. Each source (network, disk cache, memory
 * cache) has its own flag, and the one-argument constructor turns all three on.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class FadeInDisplayer implements BitmapDisplayer {

    public final int durationMillis;

    public final boolean animateFromNetwork;

    public final boolean animateFromDisk;

    public final boolean animateFromMemory;

    public FadeInDisplayer(int durationMillis) {
        this(durationMillis, true, true, true);
    }

    public FadeInDisplayer(int durationMillis, boolean animateFromNetwork, boolean animateFromDisk, boolean animateFromMemory) {
        this.durationMillis = durationMillis;
        this.animateFromNetwork = animateFromNetwork;
        this.animateFromDisk = animateFromDisk;
        this.animateFromMemory = animateFromMemory;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageTarget, LoadedFrom loadedFrom) {
        // The bitmap is set before the animation starts, so the fade runs over the new image.
        imageTarget.setImageBitmap(bitmap);
        // Any other source, or a source whose flag is off, shows the image without a fade.
        if ((this.animateFromNetwork && loadedFrom == LoadedFrom.NETWORK)
                || (this.animateFromDisk && loadedFrom == LoadedFrom.DISC_CACHE)
                || (this.animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
            animate(imageTarget.getWrappedView(), this.durationMillis);
        }
    }

    public static void animate(View view, int durationMillis) {
        // A target with no wrapped view gets no animation.
        if (view != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration((long) durationMillis);
            // The decelerate interpolator makes the fade quick at first and slow at the end; a
            // duration of 500 lasts half a second.
            alphaAnimation.setInterpolator(new DecelerateInterpolator());
            view.startAnimation(alphaAnimation);
        }
    }
}
