/*
 * Stand-in for the Alibaba biometrics SDK's image compressor (not served): a camera frame (NV21) as
 * a JPEG, whole or cut to a rectangle.
 */
package com.alibaba.security.biometrics.build;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

public final class ImageCompressor {
    private ImageCompressor() {
    }

    public static byte[] compressYuv(byte[] nv21, int width, int height, int quality) {
        return compressYuv(nv21, width, height, new Rect(0, 0, width, height), quality);
    }

    public static byte[] compressYuv(byte[] nv21, int width, int height, Rect rect, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(rect, quality, out);
        return out.toByteArray();
    }
}
