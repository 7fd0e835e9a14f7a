package unnamed;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads how far a photo must be turned to stand as the camera saw it.
 */
public class ExifHelper {

    /** The clockwise turn in degrees that the file's EXIF orientation asks for; 0 when it has none. */
    public static int getRotationDegree(String path) {
        // Only the three pure rotations are mapped; mirrored orientations also give 0.
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file counts as upright, so callers never have to handle a failure.
            return 0;
        }
    }
}
