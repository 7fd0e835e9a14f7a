package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.brivetec.moon.imagepicker.view.MNPickerView;

/**
 * How the picker shows images and plays or records videos; ImagePicker holds the one in use.
 */
public interface PreviewImageLoader {
    void loadPhoto(Context context, String imagePath, MNPickerView mnPickerView, int width, int height);

    /** Shows imageOnLoading until the picture is there. */
    void loadPhoto(Context context, String imagePath, MNPickerView mnPickerView, int width, int height, Drawable imageOnLoading);

    void loadPreviewPhoto(Context context, String imagePath, MNPickerView mnPickerView, int width, int height);

    void previewVideo(Context context, String path);

    void recordVideo(Context context, int duration, String desc);

    /** As loadPhoto, with the corners rounded as the provider says. */
    default void loadPhoto(Context context, String imagePath, RoundedCornerProvider cornerProvider, MNPickerView mnPickerView, int width, int height) {
        // The default drops the corner provider and loads with square corners; an implementation
        // that rounds must override this.
        loadPhoto(context, imagePath, mnPickerView, width, height);
    }

    /** Saves the image to targetPath; true when it was saved. */
    default boolean downloadPicture(Context context, String imagePath, String targetPath) {
        // The default saves nothing and reports failure.
        return false;
    }

    /**
     * The default clears nothing.
     */
    default void clearMemoryCache(Context context) {
    }
}
