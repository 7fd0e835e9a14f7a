/*
 * Stand-in for WeBank's wehttp2 default client (not served).
 */
package com.webank.mbank.wehttp2;

public class WeHttp {

    private static final WeOkHttp DEFAULT = new WeOkHttp();

    public static WeOkHttp.Config config() {
        return DEFAULT.config();
    }
}
