package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivetec.moon.sdk.CommonSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Holds the engine that ImageCompressor uses; by default images are scaled down and saved as JPEG in
 * the app's cache folder.
 */
public final class CompressManager {

    public interface CompressEngine {
        File compress(File file, CompressOptions options);
    }

    public static final class CompressConfig {
        private final CompressEngine engine;

        CompressConfig(CompressEngine engine) {
            this.engine = engine;
        }

        public CompressEngine getCompressEngine() {
            return engine;
        }
    }

    /**
     * One engine for the whole process, made with the class; getCompressConfig always returns this
     * same instance.
     */
    private static final CompressConfig config = new CompressConfig(CompressManager::compressJpeg);

    private CompressManager() {
    }

    public static CompressConfig getCompressConfig() {
        return config;
    }

    /**
     * A file that can't be read as an image comes back unchanged.
     */
    static File compressJpeg(File file, CompressOptions options) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the size is read here, so no pixels are allocated for a very large photo.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (longer <= 0) {
            return file;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        // Doubles while the next halving still leaves the longer side at least maxSide, e.g. 4000
        // px with maxSide 1920 gives inSampleSize 2, decoding at 2000.
        while (longer / (decode.inSampleSize * 2) >= options.getMaxSide()) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), decode);
        if (bitmap == null) {
            return file;
        }
        // Sampling only shrinks by powers of two, so this exact scale takes the rest: 1920 / 2000
        // = 0.96. It never exceeds 1, so small images are not enlarged.
        float scale = Math.min(1f, options.getMaxSide() / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        // The result goes to the app's cache folder; the source file is left as it was.
        File out = new File(CommonSdk.INSTANCE.environment().appCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, options.getQuality(), stream);
            return out;
        } catch (IOException e) {
            // On a write failure the original file is returned instead.
            return file;
        } finally {
            // Runs on both the return and the failure path, so the bitmap is always freed.
            bitmap.recycle();
        }
    }
}
