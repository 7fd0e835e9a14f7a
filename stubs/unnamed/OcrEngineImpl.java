/*
 * Stand-in for the card OCR engine (com.idcard TR engine, renamed; not served): see OcrEngine. Start-up fails
 * as the engine does without its native library; nothing is recognised.
 */
package unnamed;

import android.content.Context;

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
}
