/*
 * Stand-in for the statistics SDK's device info helper (renamed vendor code; not served): the device's IMEI from
 * the platform, which needs READ_PHONE_STATE (a SecurityException otherwise).
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceInfoProvider {
    public static String getImei(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? null : manager.getDeviceId();
    }
}
