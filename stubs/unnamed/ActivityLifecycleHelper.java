/*
 * Stand-in for the card scanner's inactivity timer (renamed vendor code; not served): closes the scanner
 * after five idle minutes while it is in front.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ActivityLifecycleHelper {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public ActivityLifecycleHelper(Activity activity) {
        this.activity = activity;
        this.finisher = activity::finish;
    }

    public void resume() {
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void pause() {
        handler.removeCallbacks(finisher);
    }

    /**
     * A result is in: the timer is not needed any more.
     */
    public void stopDecoding() {
        handler.removeCallbacks(finisher);
    }

    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
