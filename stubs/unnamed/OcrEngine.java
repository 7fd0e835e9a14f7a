/*
 * Stand-in for the card OCR engine (com.idcard TR engine, renamed; not served). The engine is a native
 * library with a licence; here it never starts (TR_FAIL), so the app reports that the scan engine is not
 * available and opens no scanner.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.idcard.TFieldID;
import com.idcard.TParam;
import com.idcard.TStatus;
import com.idcard.TengineID;

import java.io.Serializable;

public interface OcrEngine extends Serializable {
    TStatus TR_StartUP(Context context, String licenceKey);

    TStatus TR_SetSupportEngine(TengineID engineId);

    TStatus TR_SetParam(TParam param, int value);

    int TR_GetParam(TParam param);

    TStatus TR_LoadMemBitMap(Bitmap bitmap);

    /** Bits 1, 2, 4 and 8 for each card edge found inside the rectangle. */
    int TR_BankJudgeExist4Margin(int left, int top, int right, int bottom);

    TStatus TR_RECOCR();

    TStatus TR_GetCardNumState();

    TengineID TR_GetCardType();

    String TR_GetOCRFieldStringBuf(TFieldID field);

    String TR_GetOCRStringBuf();

    byte[] TR_GetFieldImage(TFieldID field);

    int TR_GetFieldImageSize();

    byte[] TR_GetHeadImgBuf();

    int TR_GetHeadImgBufSize();

    TStatus TR_FreeImage();
}
