/*
 * Stand-in for the card scanner's screen helper (renamed vendor code; not served): keeps the screen on
 * while scanning.
 */
package unnamed;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenHelper {

    private final Activity activity;

    public ScreenHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void stop() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void reset() {
        start();
    }
}
