/*
 * Stand-in for XBanner's androidx branch (com.stx.xhb.androidx), which is not served by Maven
 * Central here. One banner item: what its page shows and its title.
 */
package com.stx.xhb.androidx.entity;

public interface BaseBannerInfo {
    /** What the page shows: a URL, a resource id or anything the XBannerAdapter understands. */
    Object getXBannerUrl();

    String getXBannerTitle();
}
