package unnamed;

import android.view.View;

/**
 * The preview picture's touch handling: the listener for a tap on the picture.
 */
public class PhotoViewAttacher {

    /**
     * The only member; implemented by whoever handles a tap on the preview.
     */
    public interface OnViewTapListener {
        /** x and y are where the tap fell, in the view. */
        void onViewTap(View view, float x, float y);
    }
}
