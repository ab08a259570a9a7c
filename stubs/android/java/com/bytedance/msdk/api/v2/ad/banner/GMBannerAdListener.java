/*
 * Stand-in for the GroMore mediation SDK's banner display listener
 * (com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener). The stand-in never shows an ad, so
 * none of these is called; see GMBannerAd in this folder.
 */
package com.bytedance.msdk.api.v2.ad.banner;

import com.bytedance.msdk.api.AdError;

public interface GMBannerAdListener {
    void onAdShow();

    void onAdShowFail(AdError adError);

    void onAdClicked();

    void onAdLeftApplication();

    void onAdOpened();

    void onAdClosed();
}
