/*
 * Stand-in for the GroMore mediation SDK's splash ad (com.bytedance.msdk.api.v2.ad.splash.GMSplashAd),
 * part of ByteDance's ad service, which this build can't reach. Ads never fill: every loadAd
 * reports onSplashAdLoadFail with a "no ad fill" AdError, posted to the main thread. showAd does
 * nothing and the display listener is never called.
 */
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd {
    private final Activity activity;
    private final String adUnitId;
    private GMSplashAdListener listener;

    public GMSplashAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotSplash adSlot, PangleNetworkRequestInfo requestInfo,
                       final GMSplashAdLoadCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSplashAdLoadFail(new AdError(AdError.AD_NO_FILL, AdError.AD_NO_FILL_MSG));
            }
        });
    }

    public void showAd(ViewGroup container) {
    }
}
