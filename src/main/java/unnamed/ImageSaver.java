package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves images to the phone's album and reads image files as Base64.
 */
public final class ImageSaver {

    private ImageSaver() {
    }

    /**
     * Downloads the image at [url] off the main thread and saves it to the album; the handler then gets
     * what == 0 when it was saved, 1 when not.
     */
    public static void saveImage(final Context context, final String url, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                // The stream is closed by try-with-resources; any failure (bad URL, network, I/O,
                // insert) leaves saved false.
                try (InputStream in = new URL(url).openStream()) {
                    saved = insert(context, read(in));
                } catch (Exception ignored) {
                }
                // Exactly one message is sent per call, from the worker thread; the handler
                // delivers it on its own looper.
                handler.sendEmptyMessage(saved ? 0 : 1);
            }
        }).start();
    }

    /**
     * Saves an image given as Base64 (with or without a "data:image/...;base64," prefix) to the album.
     */
    public static boolean saveImage(Context context, String data) {
        if (context == null || data == null || data.isEmpty()) {
            return false;
        }
        try {
            // With no comma, indexOf gives -1 and substring(0) keeps all the text;
            // "data:image/png;base64,AAAA" decodes "AAAA". Invalid Base64 throws
            // IllegalArgumentException.
            return insert(context, Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * The file's bytes as Base64 on one line, or null when it can't be read.
     */
    public static String toBase64(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(new File(path))) {
            return Base64.encodeToString(read(in), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads to the end of the stream 8 KB at a time, so the whole image is held in memory.
     */
    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static boolean insert(Context context, byte[] bytes) {
        // An empty download or decode writes no album entry.
        if (context == null || bytes.length == 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from Android 10; earlier versions use the provider's default
        // place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // insert gives null when the provider refuses the entry.
            if (uri == null) {
                return false;
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                if (out == null) {
                    return false;
                }
                out.write(bytes);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
