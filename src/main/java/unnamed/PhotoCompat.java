package unnamed;

import android.os.Build;
import android.os.StrictMode;

/**
 * Since Android 7.0 handing a file:// Uri to another app (the camera's output file) throws;
 * enabled, the VM policy that checks this is cleared.
 */
public class PhotoCompat {

    public static void setEnabled(boolean enabled) {
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // An empty Builder turns off every VM check, not only the file Uri one.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }
}
