/*
 * Stand-in for the card scanner's decode thread (renamed vendor code; not served). Recognition is the
 * native engine's, which is not available here: every frame is answered as not recognised, and the
 * scanner asks for the next one.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrozo.ocr.scanner.CaptureActivity;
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
                    Handler target = activity.getHandler();
                    if (target != null) {
                        Message.obtain(target, R.id.decode_failed).sendToTarget();
                    }
                }
            }
        };
        ready.countDown();
        Looper.loop();
    }
}
