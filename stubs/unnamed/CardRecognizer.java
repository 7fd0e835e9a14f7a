/*
 * Stand-in for the card scanner's recognizer contract (renamed vendor code; not served): reads one
 * card from a camera frame (NV21) or a picture's bytes through the OCR engine.
 */
package unnamed;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.evrozo.ocr.scanner.engine.InfoCollection;

import java.io.ByteArrayOutputStream;

public interface CardRecognizer {
    /** Unless a recognizer reads frames its own way: the frame as a JPEG picture, read by recognizeBitmap. */
    default InfoCollection recognizeFrame(byte[] data, int width, int height, Context context, OcrEngine engine) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 100, jpeg);
        return recognizeBitmap(jpeg.toByteArray(), width, height, context, engine);
    }

    InfoCollection recognizeBitmap(byte[] data, int width, int height, Context context, OcrEngine engine);
}
