/*
 * Stand-in for the card OCR engine (com.idcard TR engine, renamed; not served): see OcrEngine. Start-up fails
 * as the engine does without its native library; nothing is loaded or recognised.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.idcard.TFieldID;
import com.idcard.TParam;
import com.idcard.TStatus;
import com.idcard.TengineID;

public class OcrEngineImpl implements OcrEngine {

    private boolean started;

    @Override
    public TStatus TR_StartUP(Context context, String licenceKey) {
        started = false;
        return TStatus.TR_FAIL;
    }

    @Override
    public TStatus TR_SetSupportEngine(TengineID engineId) {
        return started ? TStatus.TR_OK : TStatus.TR_FAIL;
    }

    @Override
    public TStatus TR_SetParam(TParam param, int value) {
        return started ? TStatus.TR_OK : TStatus.TR_FAIL;
    }

    @Override
    public int TR_GetParam(TParam param) {
        return 0;
    }

    @Override
    public TStatus TR_LoadMemBitMap(Bitmap bitmap) {
        return TStatus.TR_FAIL;
    }

    @Override
    public int TR_BankJudgeExist4Margin(int left, int top, int right, int bottom) {
        return 0;
    }

    @Override
    public TStatus TR_RECOCR() {
        return TStatus.TR_FAIL;
    }

    @Override
    public TStatus TR_GetCardNumState() {
        return TStatus.TR_FAIL;
    }

    @Override
    public TengineID TR_GetCardType() {
        return null;
    }

    @Override
    public String TR_GetOCRFieldStringBuf(TFieldID field) {
        return null;
    }

    @Override
    public String TR_GetOCRStringBuf() {
        return null;
    }

    @Override
    public byte[] TR_GetFieldImage(TFieldID field) {
        return null;
    }

    @Override
    public int TR_GetFieldImageSize() {
        return 0;
    }

    @Override
    public byte[] TR_GetHeadImgBuf() {
        return null;
    }

    @Override
    public int TR_GetHeadImgBufSize() {
        return 0;
    }

    @Override
    public TStatus TR_FreeImage() {
        return TStatus.TR_OK;
    }
}
