/*
 * Stand-in for WeBank's wehttp2 client (not served), handing on to OkHttp. The api.host setting, when given,
 * stands for the base URL (the SDK's own service host) as it does for the app's hosts.
 */
package com.webank.mbank.wehttp2;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class WeOkHttp {

    private final Config config = new Config();
    private OkHttpClient client;

    public Config config() {
        return config;
    }

    OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(config.timeout, TimeUnit.SECONDS)
                    .readTimeout(config.timeout, TimeUnit.SECONDS).build();
        }
        return client;
    }

    public static class Config {
        private String baseUrl = "";
        private long timeout = 20;

        public Config timeout(long connect, long read, long write) {
            timeout = Math.max(connect, read);
            return this;
        }

        /**
         * No logging here, unlike wehttp2's logging interceptor.
         */
        public Config log(WeLog.Level level, WeLog.Logger logger) {
            return this;
        }

        public Config log(WeLog.Builder builder) {
            return log(builder.level, builder.logger);
        }

        /**
         * No cookie store here, unlike wehttp2's in-memory one.
         */
        public Config cookieMemory() {
            return this;
        }

        public Config baseUrl(String url) {
            baseUrl = url;
            return this;
        }

        String url(String path) {
            String host = System.getProperty("api.host");
            String base = host != null ? host : baseUrl;
            return base.endsWith("/") ? base + path : base + "/" + path;
        }
    }
}
