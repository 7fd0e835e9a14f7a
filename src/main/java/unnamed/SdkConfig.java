package unnamed;

import cn.brivetec.component.uploadimg.util.MLBuildType;

/**
 * Settings of the upload SDK; made with Builder and replaced as a whole.
 */
public class SdkConfig {

    /**
     * All fields are final; to change a setting, build a new config.
     */
    private final boolean debug;
    private final MLBuildType buildType;
    private final SdkDelegate delegate;

    private SdkConfig(Builder builder) {
        debug = builder.debug;
        buildType = builder.buildType;
        // A null delegate is replaced by a default SdkDelegate, so getDelegate never returns null.
        delegate = builder.delegate != null ? builder.delegate : new SdkDelegate();
    }

    public boolean isDebug() {
        return debug;
    }

    public MLBuildType getBuildType() {
        return buildType;
    }

    public SdkDelegate getDelegate() {
        return delegate;
    }

    public static class Builder {
        private boolean debug;
        /**
         * RELEASE unless set; debug is false unless set.
         */
        private MLBuildType buildType = MLBuildType.RELEASE;
        private SdkDelegate delegate;

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder buildType(MLBuildType buildType) {
            this.buildType = buildType;
            return this;
        }

        public Builder delegate(SdkDelegate delegate) {
            this.delegate = delegate;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
