/*
 * Stand-in for the GroMore mediation SDK's banner request parameters
 * (com.bytedance.msdk.api.v2.slot.GMAdSlotBanner). The values are kept and not used.
 */
package com.bytedance.msdk.api.v2.slot;

/**
 * Each setter stores its value and returns the builder, and build copies the values into private
 * fields that nothing reads; GMBannerAd.loadAd ignores the slot, so size and close-button choices
 * never change its no-fill report.
 */
public class GMAdSlotBanner {
    private final int bannerSize;
    private final int width;
    private final int height;
    private final boolean allowShowCloseBtn;

    private GMAdSlotBanner(Builder builder) {
        this.bannerSize = builder.bannerSize;
        this.width = builder.width;
        this.height = builder.height;
        this.allowShowCloseBtn = builder.allowShowCloseBtn;
    }

    public static class Builder {
        private int bannerSize;
        private int width;
        private int height;
        private boolean allowShowCloseBtn;

        public Builder setBannerSize(int bannerSize) {
            this.bannerSize = bannerSize;
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAllowShowCloseBtn(boolean allowShowCloseBtn) {
            this.allowShowCloseBtn = allowShowCloseBtn;
            return this;
        }

        public GMAdSlotBanner build() {
            return new GMAdSlotBanner(this);
        }
    }
}
