/*
 * Holds an image URI, a required size and a scale type in final public fields, and answers each
 * ImageTarget query from them; having no view, getWrappedView returns null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * Image target with no backing view: it takes its size from a ImageSize, accepts every bitmap and
 * drawable, and is never cancelled.
 */
public class ImageAware implements ImageTarget {
    public final String imageUri;
    public final ImageSize imageSize;
    public final ViewScaleType scaleType;


    /**
     * Size and scale type are rejected when null because getWidth, getHeight and getScaleType read
     * them without checks; a null or empty imageUri is allowed.
     */
    public ImageAware(String imageUri, ImageSize imageSize, ViewScaleType scaleType) {
        if(imageSize == null) {
            throw new IllegalArgumentException("imageSize must not be null");
        } else if(scaleType == null) {
            throw new IllegalArgumentException("scaleType must not be null");
        } else {
            this.imageUri = imageUri;
            this.imageSize = imageSize;
            this.scaleType = scaleType;
        }
    }

    @Override
    public int getWidth() {
        return this.imageSize.getWidth();
    }

    @Override
    public int getHeight() {
        return this.imageSize.getHeight();
    }

    @Override
    public ViewScaleType getScaleType() {
        return this.scaleType;
    }

    @Override
    public View getWrappedView() {
        return null;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean acceptBitmap(Bitmap bitmap) {
        return true;
    }

    @Override
    public boolean acceptDrawable(Drawable dr) {
        return true;
    }

    @Override
    public int getId() {
        // Equal non-empty URIs give equal ids, so two targets for one URI share an id; a null or
        // empty URI falls back to this object's identity hash, so the id then depends on the
        // instance.
        return TextUtils.isEmpty(this.imageUri)?super.hashCode():this.imageUri.hashCode();
    }
}
