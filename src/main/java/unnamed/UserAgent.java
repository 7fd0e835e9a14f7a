/*
 * Returns one fixed User-Agent string, the same on every call.
 */
package unnamed;

/**
 * User-Agent 获取器
 */
public final class UserAgent {

    public static String getUserAgent() {

        return "okhttp/3.14.1";
    }

}
