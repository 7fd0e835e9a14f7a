package unnamed;

import java.io.File;

/**
 * Callback invoked with the cropped file, or null when it could not be saved.
 */
public interface ImageCropListener {
    /**
     * Implementations must check for null before using the file.
     */
    void onImageCropListener(File file);
}
