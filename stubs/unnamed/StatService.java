/*
 * Stand-in for the WeBank face SDK's statistics service (renamed vendor code; not served; its server can't be
 * reached): it is switched on or off and keeps the fields it is given.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class StatService {

    private static boolean enabled;
    private static final Map<String, String> FIELDS = new HashMap<>();

    public static void setStatEnabled(boolean enable) {
        enabled = enable;
    }

    public static void putField(String key, String value) {
        FIELDS.put(key, value);
    }
}
