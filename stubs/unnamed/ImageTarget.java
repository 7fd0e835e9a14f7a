/*
 * Stand-in for the image loader's target interface as renamed in this tree (Universal Image Loader's ImageAware
 * with cancel/accept members, which the served 1.9.5 does not have): the members that unnamed/ImageAware.java
 * implements.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public interface ImageTarget {
    int getWidth();

    int getHeight();

    ViewScaleType getScaleType();

    View getWrappedView();

    boolean isCancelled();

    boolean acceptBitmap(Bitmap bitmap);

    boolean acceptDrawable(Drawable drawable);

    int getId();
}
