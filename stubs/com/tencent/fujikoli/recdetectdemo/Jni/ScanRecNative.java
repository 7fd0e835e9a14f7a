/*
 * Stand-in for the native card detector of the WeBank OCR SDK (not served). It keeps the luma of the capture
 * rectangle of the last frame; sharpness is the largest step between neighbouring pixels (0 to 1), and a card is the
 * box around the dark print (luma below 128), given as its four corners in frame pixels (all 0 when there is none).
 */
package com.tencent.fujikoli.recdetectdemo.Jni;

public class ScanRecNative {

    private static byte[] frame;
    private static int width;
    private static int left, top, right, bottom;

    private static int luma(int x, int y) {
        return frame[y * width + x] & 0xff;
    }

    public static void nativeYUV2RGB(byte[] data, int w, int h, int l, int t, int r, int b) {
        frame = data;
        width = w;
        left = Math.max(0, l);
        top = Math.max(0, t);
        right = Math.min(w, r);
        bottom = Math.min(h, b);
    }

    public static double nativeBlurDetect() {
        int step = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left + 1; x < right; x++) step = Math.max(step, Math.abs(luma(x, y) - luma(x - 1, y)));
        }
        return step / 255.0;
    }

    public static void nativeBankCardDetect(int[] box, double minRatio, double maxRatio) {
        detect(box);
    }

    public static void nativeIDCardDetect(int[] box, double minRatio, double maxRatio) {
        detect(box);
    }

    private static void detect(int[] box) {
        int x0 = right, y0 = bottom, x1 = -1, y1 = -1;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (luma(x, y) < 128) {
                    x0 = Math.min(x0, x);
                    y0 = Math.min(y0, y);
                    x1 = Math.max(x1, x);
                    y1 = Math.max(y1, y);
                }
            }
        }
        if (x1 < 0) {
            java.util.Arrays.fill(box, 0);
            return;
        }
        int[] corners = {x0, y0, x1, y0, x1, y1, x0, y1};
        System.arraycopy(corners, 0, box, 0, 8);
    }
}
