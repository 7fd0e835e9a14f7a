package share.moon.meili.com.qiniu;

import android.app.Application;

/**
 * Start of the live room module: the host app hands its Application over once, at start.
 */
public class MoonLiveApplication {
    /**
     * Null until init runs; anything reading it earlier gets null.
     */
    public static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }
}
