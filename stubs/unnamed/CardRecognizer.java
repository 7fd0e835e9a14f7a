/*
 * Stand-in for the card scanner's recognizer contract (renamed vendor code; not served): reads one
 * card from a camera frame (NV21) or a picture's bytes through the OCR engine.
 */
package unnamed;

import android.content.Context;

import com.evrozo.ocr.scanner.engine.InfoCollection;

public interface CardRecognizer {
    InfoCollection recognizeFrame(byte[] data, int width, int height, Context context, OcrEngine engine);

    InfoCollection recognizeBitmap(byte[] data, int width, int height, Context context, OcrEngine engine);
}
