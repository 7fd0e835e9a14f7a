/*
 * Stand-in for the Alibaba biometrics SDK's frame image helper (not served): a liveness frame as a
 * JPEG or bitmap.
 */
package com.alibaba.security.biometrics.face.auth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.security.biometrics.build.ImageCompressor;
import com.alibaba.security.biometrics.liveness.face.FaceFrame;

public final class FaceImageUtil {
    private FaceImageUtil() {
    }

    public static byte[] getGlobalImage(FaceFrame frame, Bitmap.CompressFormat format, int quality) {
        return ImageCompressor.compressYuv(frame.getImageData(), frame.getImageWidth(), frame.getImageHeight(), quality);
    }

    public static byte[] getUploadImage(FaceFrame frame, Bitmap.CompressFormat format, int quality) {
        return getGlobalImage(frame, format, quality);
    }

    public static Bitmap getImageFromFaceFrame(FaceFrame frame) {
        byte[] jpeg = getGlobalImage(frame, Bitmap.CompressFormat.JPEG, 90);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }
}
