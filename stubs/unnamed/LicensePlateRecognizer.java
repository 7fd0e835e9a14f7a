/*
 * Stand-in for the card scanner's licence-plate recognizer (renamed vendor code; not served): the
 * frame or picture goes to the OCR engine, and the plate it reads is the result's text.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrozo.ocr.scanner.common.WztUtils;
import com.evrozo.ocr.scanner.engine.InfoCollection;
import com.idcard.TStatus;

public class LicensePlateRecognizer implements CardRecognizer {

    @Override
    public InfoCollection recognizeBitmap(byte[] data, int width, int height, Context context, OcrEngine engine) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null || engine.TR_LoadMemBitMap(WztUtils.transformBitmap(bitmap, WztUtils.defaultTransform)) == TStatus.TR_FAIL) {
            return null;
        }
        InfoCollection result = null;
        if (engine.TR_RECOCR() == TStatus.TR_OK) {
            String plate = engine.TR_GetOCRStringBuf();
            if (plate != null && !plate.isEmpty()) {
                result = new InfoCollection();
                result.setAllinfo(plate);
            }
        }
        engine.TR_FreeImage();
        return result;
    }
}
