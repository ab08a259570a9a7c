/*
 * Stand-in for the GroMore mediation SDK's banner ad (com.bytedance.msdk.api.v2.ad.banner.GMBannerAd),
 * part of ByteDance's ad service, which this build can't reach. Ads never fill: every loadAd
 * reports onAdFailedToLoad with a "no ad fill" AdError, posted to the main thread. getBannerView
 * returns null and the display listener is never called.
 */
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

public class GMBannerAd {
    private final Activity activity;
    private final String adUnitId;
    private GMBannerAdListener listener;

    public GMBannerAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotBanner adSlot, final GMBannerAdLoadCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new AdError(AdError.AD_NO_FILL, AdError.AD_NO_FILL_MSG));
            }
        });
    }

    public View getBannerView() {
        return null;
    }
}
