/*
 * Decodes image files into bitmaps that are scaled down toward a requested size and turned upright
 * according to their EXIF orientation. decodeBounds fills only outWidth and outHeight.
 * decodeSampledFile expects those filled options and has computeSampleSize turn them and the
 * target into a sample size. computeSampleSize uses calculateSampleRatio and rounds its answer to
 * a power of two or a multiple of eight. After decoding, rotateBitmap applies the angle that
 * readExifRotation read from the file.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtils {

    /**
     * The options must already carry outWidth and outHeight, as decodeBounds leaves them, or the
     * ratio math sees zero dimensions. Null options decode at full size with no sampling. The
     * stream is closed after decoding, and a close failure is only printed.
     */
    public static Bitmap decodeSampledFile(final String file, BitmapFactory.Options options,
                                           int requestedWidth, int requestedHeight)
            throws FileNotFoundException {
        File imageFile = new File(file);
        if (!imageFile.exists()) throw new FileNotFoundException();
        int rotation = readExifRotation(file);

        FileInputStream stream = new FileInputStream(imageFile);
        if (options != null) {
            Rect bounds = createBounds(requestedWidth, requestedHeight);
            // The larger requested side becomes the minimum side length and the requested area
            // becomes the pixel cap; 800x600 gives 800 and 480000.
            int requestedSize = bounds.width() > bounds.height() ? bounds.width() : bounds.height();
            int maxSize = bounds.width() * bounds.height();
            options.inSampleSize = computeSampleSize(options, requestedSize, maxSize);
            // Without clearing this flag, decodeStream would again fill only the bounds and return
            // no pixels.
            options.inJustDecodeBounds = false;
        }
        Bitmap result = BitmapFactory.decodeStream(stream, null, options);
        // rotateBitmap may recycle the decoded bitmap and hand back a new one, so only its return
        // value is kept.
        if (rotation != 0 && result != null) result = rotateBitmap(result, rotation);
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static BitmapFactory.Options decodeBounds(String file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        return options;
    }

    /**
     * Up to 8, the ratio is rounded up to a power of two, so 3 goes 1, 2, 4 and returns 4. Above
     * 8, it is rounded up to a multiple of eight, so 10 becomes (10 + 7) / 8 * 8 = 16.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize =
                calculateSampleRatio(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    public static Rect createBounds(final int maxWidth, final int maxHeight) {
        return new Rect(0, 0, maxWidth, maxHeight);
    }

    /**
     * A value of -1 turns off either limit. lowerBound is the smallest ratio that keeps the pixel
     * count at or under maxNumOfPixels, and upperBound is the largest ratio that keeps both sides
     * at or above minSideLength. For 4000x3000 with 800 and 480000, lowerBound is ceil(sqrt(25)) =
     * 5 and upperBound is min(5, 3) = 3. Since 3 < 5, the method returns 5, which
     * computeSampleSize rounds to 8.
     */
    public static int calculateSampleRatio(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        // When the bounds overlap and a side length is given, upperBound wins, which is the
        // coarsest ratio still within both limits.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * The input is recycled whenever a new bitmap results, so callers must use only the return
     * value. On OutOfMemoryError or a null result, the original is returned unrotated.
     */
    public static Bitmap rotateBitmap(final Bitmap in, final int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(in, 0, 0, in.getWidth(), in.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            result = in;
        }
        if (result == null) {
            result = in;
        }
        // createBitmap can hand back the source itself, and recycling it then would destroy the
        // returned bitmap.
        if (in != result) {
            in.recycle();
        }
        return result;
    }

    /**
     * Returns the angle in degrees to pass to rotateBitmap. A missing tag defaults to 1 and yields
     * 0, as do the mirrored orientations and read errors.
     */
    public static int readExifRotation(final String filePath) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }
}
