/*
 * Stand-in for the MP4 parser's Android logger (renamed vendor code; not served): writes to logcat under the
 * class name.
 */
package unnamed;

import android.util.Log;

public class AndroidLogger extends Logger2 {
    private final String tag;

    public AndroidLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public void log(String str) {
        Log.d(tag, str);
    }
}
