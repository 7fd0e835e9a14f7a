/*
 * Stand-in for the card OCR engine (com.idcard TR engine, renamed; not served). The engine is a native
 * library with a licence; here it never starts (TR_FAIL), so the app reports that the scan engine is not
 * available and opens no scanner.
 */
package unnamed;

import android.content.Context;

import com.idcard.TParam;
import com.idcard.TStatus;
import com.idcard.TengineID;

import java.io.Serializable;

public interface OcrEngine extends Serializable {
    TStatus TR_StartUP(Context context, String licenceKey);

    TStatus TR_SetSupportEngine(TengineID engineId);

    TStatus TR_SetParam(TParam param, int value);
}
