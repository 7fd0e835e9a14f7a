package unnamed;

import android.util.Base64;

/**
 * Base64 text of a byte array; flags as android.util.Base64 takes them. No data gives "".
 */
public final class Base64Encoder {

    private Base64Encoder() {
    }

    public static String encode(byte[] data, int flags) {
        return data == null ? "" : Base64.encodeToString(data, flags);
    }

    /**
     * Same as encode, for callers using the android.util.Base64 name.
     */
    public static String encodeToString(byte[] data, int flags) {
        return encode(data, flags);
    }
}
