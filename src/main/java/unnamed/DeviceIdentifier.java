/*
 * Builds one persistent device identifier and caches the raw inputs in static fields. On the first
 * call getDeviceId gathers IMEI, MAC address and Android ID, and blanks the IMEI and MAC if they
 * fail their checks. It then hashes the remaining IMEI plus MAC text with md5, or the Android ID
 * when both failed, and stores the hex digest in SharedPreferences. Later calls read that value
 * back without collecting anything. Failures are swallowed throughout and leave earlier values in
 * place.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * device identify class
 *
 */
public final class DeviceIdentifier {

    // device id cache
    public static String imei = "";
    public static String macAddress = "";
    public static String androidId = "";
    /**
     * Each getDeviceId call first resets this to empty, while the other caches keep their last
     * loaded value.
     */
    public static String deviceId = "";


    /**
     * Get device id
     */
    public static String getDeviceId(Context ctx) {
        deviceId = "";
        try {
            SharedPreferences pref = ctx.getSharedPreferences("345764sgwery_abw_90219891", 0);
            // A stored digest skips collection entirely, so a device keeps its identifier even if
            // its sources change later.
            deviceId = pref.getString("ddd" + "1.0.0", "");
            if ("".equals(deviceId)) {

                loadImei(ctx);
                loadMacAddress(ctx);
                loadAndroidId(ctx);
                boolean b1 = isValidImei(imei);
                if (!b1) imei = "";

                boolean b2 = isValidMac(macAddress);
                if (!b2) macAddress = "";

                // A valid IMEI with an invalid MAC hashes the IMEI alone, and both invalid hashes
                // the Android ID. If that is null, md5 throws, the outer catch swallows it, and
                // null is returned with nothing stored.
                deviceId = (b1 || b2) ? (imei + macAddress) : androidId;
                deviceId = md5(deviceId);

                SharedPreferences.Editor editor = ctx.getSharedPreferences("345764sgwery_abw_90219891", 0).edit();
                editor.putString("ddd" + "1.0.0", deviceId);
                // commit writes synchronously, so the digest is persisted before the method
                // returns.
                editor.commit();
            }
        } catch (Exception e) {
        }

        return deviceId;
    }

    /**
     * Read all as string
     *
     * @throws IOException
     */
    public static String readAll(Reader rd) throws IOException {
        // Reads 4096-char chunks until read returns -1. The reader is left open for the caller to
        // close.
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4096];
        while (true) {
            int read = rd.read(buffer);
            if (read < 0) {
                break;
            }
            sb.append(buffer, 0, read);
        }
        return sb.toString();
    }

    /**
     * check imei
     */
    public static boolean isValidImei(String imei) {
        // The null and empty checks short-circuit before toUpperCase, so null yields false instead
        // of throwing. "null" is rejected in any letter case.
        return ((!(null == imei || "".equals(imei)))
                && (!"000000000000000".equals(imei)) && !"NULL".equals(imei.toUpperCase()));
    }

    /**
     * load imei
     */
    public static String loadImei(Context ctx) {
        try {
            // If the lookup throws, imei keeps whatever it held before.
            imei = DeviceInfoProvider.getImei(ctx);
        } catch (Exception e) {
        }
        return imei;
    }

    /**
     * Check mac address
     */
    public static boolean isValidMac(String mac) {
        // Broadcast and "null" are matched in any letter case, while the all-zero and 02: forms
        // are plain string matches.
        return ((!(null == mac || "".equals(mac))
                && (!"FF:FF:FF:FF:FF:FF".equals(mac.toUpperCase()))
                && (!"02:00:00:00:00:00".equals(mac))
                && (!"00:00:00:00:00:00".equals(mac))
                && (!"NULL".equals(mac.toUpperCase()))));
    }

    /**
     * load mac address information form multi methods
     */
    public static String loadMacAddress(Context ctx) {
        // Each later source runs only when the previous one gave an invalid value, and it starts
        // again from empty.
        macAddress = "";

        // one method
        try {
            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();
        } catch (Exception e) {
        }

        // two method
        if (!isValidMac(macAddress)) {
            try {
                macAddress = "";
                // Takes the first line the process prints, trimmed. No output leaves the value
                // empty.
                Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
                InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);
                for (String str = ""; str != null; ) {
                    str = input.readLine();
                    if (str != null) {
                        macAddress = str.trim();
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }

        // three methods
        if (!isValidMac(macAddress)) {
            try {
                macAddress = "";
                FileReader ir = new FileReader("/sys/class/net/eth0/address");
                String fileContent = readAll(ir);
                ir.close();
                // The first 17 characters are six colon-separated hex pairs, as in
                // AA:BB:CC:DD:EE:FF. Shorter content throws, is swallowed, and leaves the value
                // empty.
                macAddress = fileContent.toUpperCase().substring(0, 17);
            } catch (Exception e) {
            }
        }

        // May still be empty or invalid when every source fails, so callers check it with
        // isValidMac.
        return macAddress;
    }


    /**
     * Each byte becomes two lowercase hex digits, with a single digit padded by 0 (byte 0x0A gives
     * 0a), so the result has 32 characters. The two checked exceptions yield an empty string, and
     * null input throws.
     */
    public static String md5(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data.getBytes("UTF-8"));
            byte b[] = md.digest();
            StringBuffer buf = new StringBuffer();
            for (int offset = 0; offset < b.length; offset++) {
                if (Integer.toHexString(0xFF & b[offset]).length() == 1)
                    buf.append("0").append(
                            Integer.toHexString(0xFF & b[offset]));
                else
                    buf.append(Integer.toHexString(0xFF & b[offset]));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return "";
    }

    /**
     * Get android id
     */
    public static String loadAndroidId(Context ctx) {
        try {
            // Keeps the previous value if the lookup throws. Settings.Secure.getString returns
            // null for an unset setting.
            androidId = Settings.Secure.getString(ctx.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return androidId;
    }
}
