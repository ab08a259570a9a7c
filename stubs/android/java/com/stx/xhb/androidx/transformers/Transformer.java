/*
 * Stand-in for XBanner's androidx branch (com.stx.xhb.androidx), which is not served by Maven
 * Central here. Only the page animation the app picks: Default, the ViewPager's plain slide.
 */
package com.stx.xhb.androidx.transformers;

public enum Transformer {
    Default
}
