/*
 * Stand-in for the GroMore mediation SDK's banner load callback
 * (com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback). The stand-in only ever calls
 * onAdFailedToLoad; see GMBannerAd in this folder.
 */
package com.bytedance.msdk.api.v2.ad.banner;

import com.bytedance.msdk.api.AdError;

public interface GMBannerAdLoadCallback {
    void onAdLoaded();

    void onAdFailedToLoad(AdError adError);
}
