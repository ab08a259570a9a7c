/*
 * Stand-in for the GroMore mediation SDK's Pangle options (com.bytedance.msdk.api.v2.GMPangleOption).
 * The options are kept and not used.
 */
package com.bytedance.msdk.api.v2;

public class GMPangleOption {
    private final int titleBarTheme;

    private GMPangleOption(Builder builder) {
        this.titleBarTheme = builder.titleBarTheme;
    }

    public static class Builder {
        private int titleBarTheme;

        public Builder setTitleBarTheme(int titleBarTheme) {
            this.titleBarTheme = titleBarTheme;
            return this;
        }

        public GMPangleOption build() {
            return new GMPangleOption(this);
        }
    }
}
