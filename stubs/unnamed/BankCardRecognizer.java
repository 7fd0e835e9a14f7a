/*
 * Stand-in for the card scanner's bank-card recognizer (renamed vendor code; not served): the frame
 * or picture goes to the OCR engine, and a card number read makes the result (number, bank, card
 * name and class, and the engine's whole text).
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrozo.ocr.scanner.common.WztUtils;
import com.evrozo.ocr.scanner.engine.InfoCollection;
import com.idcard.TFieldID;
import com.idcard.TStatus;

public class BankCardRecognizer implements CardRecognizer {

    @Override
    public InfoCollection recognizeBitmap(byte[] data, int width, int height, Context context, OcrEngine engine) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null || engine.TR_LoadMemBitMap(WztUtils.transformBitmap(bitmap, WztUtils.defaultTransform)) == TStatus.TR_FAIL) {
            return null;
        }
        InfoCollection result = null;
        if (engine.TR_RECOCR() == TStatus.TR_OK) {
            String number = engine.TR_GetOCRFieldStringBuf(TFieldID.TBANK_NUM);
            if (number != null) {
                result = new InfoCollection();
                result.setFieldString(TFieldID.TBANK_NUM, number);
                result.setFieldString(TFieldID.TBANK_NAME, engine.TR_GetOCRFieldStringBuf(TFieldID.TBANK_NAME));
                result.setFieldString(TFieldID.TBANK_CARD_NAME, engine.TR_GetOCRFieldStringBuf(TFieldID.TBANK_CARD_NAME));
                result.setFieldString(TFieldID.TBANK_CLASS, engine.TR_GetOCRFieldStringBuf(TFieldID.TBANK_CLASS));
                result.setAllinfo(engine.TR_GetOCRStringBuf());
            }
        }
        engine.TR_FreeImage();
        return result;
    }
}
