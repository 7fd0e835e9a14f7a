/*
 * Stand-in for the card scanner's beep helper (renamed vendor code; not served). The vendor's sound file is
 * not here, and no result is ever recognised (see DecodeThread), so it plays nothing.
 */
package unnamed;

import android.app.Activity;

public class AudioHelper {

    public AudioHelper(Activity activity) {
    }

    public void start(FrameHelper cameraManager) {
    }

    public void stop() {
    }
}
