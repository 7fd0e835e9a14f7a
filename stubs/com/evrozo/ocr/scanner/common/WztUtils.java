/*
 * Stand-in for the card scanner's utilities (not served): the screen orientation the scanner asks
 * for, the camera's display orientation, the scaling of a frame before recognition and the saving of
 * a recognised picture into the app's files.
 */
package com.evrozo.ocr.scanner.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class WztUtils {

    public enum Extension { png, jpg }

    /** Longest side, in pixels, of a frame handed to the OCR engine. */
    public static final int defaultTransform = 1280;

    private WztUtils() {
    }

    /**
     * 1 in portrait, 2 in landscape.
     */
    public static int getScreenOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }

    /** Degrees the back camera's preview (mounted at 90 degrees) turns for the screen's rotation. */
    public static int a(Context context) {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        return (90 - rotation * 90 + 360) % 360;
    }

    /** The bitmap scaled down so that its longer side is at most maxSide; smaller ones stay. */
    public static Bitmap transformBitmap(Bitmap bitmap, int maxSide) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /** Saves the bitmap as files/name.extension; false when it can't be written. */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String name, Extension extension, int quality) {
        File file = new File(context.getFilesDir(), name + "." + extension.name());
        Bitmap.CompressFormat format = extension == Extension.png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
