/*
 * Stand-in for the card scanner's decode thread (renamed vendor code; not served). Each preview frame
 * goes to the in-tree recognizer for the scanner's engine id (IdCardRecognizerFactory) and the OCR
 * engine; a card read is answered as decoded, anything else as not recognised, and the scanner then
 * asks for the next frame.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrozo.ocr.scanner.CaptureActivity;
import com.evrozo.ocr.scanner.engine.InfoCollection;
import com.wzt.ocrlibrary.R;

import java.util.concurrent.CountDownLatch;

public class DecodeThread extends Thread {

    private final CaptureActivity activity;
    private final CountDownLatch ready = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CaptureActivity activity, String characterSet) {
        this.activity = activity;
    }

    public Handler getHandler() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.quit) {
                    Looper.myLooper().quit();
                } else if (message.what == R.id.decode) {
                    CardRecognizer recognizer = IdCardRecognizerFactory.create(activity.getEngineId());
                    InfoCollection result = recognizer == null || activity.getOcrEngine() == null ? null
                            : recognizer.recognizeFrame((byte[]) message.obj, message.arg1, message.arg2, activity, activity.getOcrEngine());
                    Handler target = activity.getHandler();
                    if (target != null) {
                        Message.obtain(target, result != null ? R.id.decode_succeeded : R.id.decode_failed, result).sendToTarget();
                    }
                }
            }
        };
        ready.countDown();
        Looper.loop();
    }
}
