/*
 * Stand-in for the WeBank face SDK's report settings (renamed vendor code; not served): the statistics request
 * that the analytics core is asked whether it can send.
 */
package unnamed;

public class WbReportConfig extends AnalyticsRequest {

    public final String appKey;
    public final String reportUserId;
    public final String url;
    public String appId;
    public String userId;
    public String version;
    public boolean reportEnable;
    public boolean logEnable;

    private WbReportConfig(Builder builder) {
        appKey = builder.appKey;
        reportUserId = builder.reportUserId;
        url = builder.url;
        appId = builder.appId;
        userId = builder.userId;
        version = builder.version;
        reportEnable = builder.reportEnable;
        logEnable = builder.logEnable;
    }

    public static class Builder {
        private final String appKey;
        private final String reportUserId;
        private final String url;
        private String appId;
        private String userId;
        private String version;
        private boolean reportEnable;
        private boolean logEnable;

        public Builder(String appKey, String reportUserId, String url) {
            this.appKey = appKey;
            this.reportUserId = reportUserId;
            this.url = url;
        }

        public Builder setAppId(String value) {
            appId = value;
            return this;
        }

        public Builder setUserId(String value) {
            userId = value;
            return this;
        }

        public Builder setVersion(String value) {
            version = value;
            return this;
        }

        public Builder setReportEnable(boolean value) {
            reportEnable = value;
            return this;
        }

        public Builder setLogEnable(boolean value) {
            logEnable = value;
            return this;
        }

        public WbReportConfig build() {
            return new WbReportConfig(this);
        }
    }
}
