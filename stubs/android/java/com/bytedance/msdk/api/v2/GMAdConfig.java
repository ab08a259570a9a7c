/*
 * Stand-in for the GroMore mediation SDK's init config (com.bytedance.msdk.api.v2.GMAdConfig).
 * The values are kept and not used; see GMMediationAdSdk in this folder.
 */
package com.bytedance.msdk.api.v2;

/**
 * Each setter stores its argument and returns the same builder for chaining, and build copies the
 * values into private fields that no method reads, since GMMediationAdSdk.initialize ignores its
 * config here.
 */
public class GMAdConfig {
    private final String appId;
    private final String appName;
    private final boolean debug;
    private final GMPangleOption pangleOption;

    private GMAdConfig(Builder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.debug = builder.debug;
        this.pangleOption = builder.pangleOption;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean debug;
        private GMPangleOption pangleOption;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setPangleOption(GMPangleOption pangleOption) {
            this.pangleOption = pangleOption;
            return this;
        }

        public GMAdConfig build() {
            return new GMAdConfig(this);
        }
    }
}
