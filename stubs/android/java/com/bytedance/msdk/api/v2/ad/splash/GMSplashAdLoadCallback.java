/*
 * Stand-in for the GroMore mediation SDK's splash load callback
 * (com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback). The stand-in only ever calls
 * onSplashAdLoadFail; see GMSplashAd in this folder.
 */
package com.bytedance.msdk.api.v2.ad.splash;

import com.bytedance.msdk.api.AdError;

public interface GMSplashAdLoadCallback {
    void onAdLoadTimeout();

    void onSplashAdLoadSuccess();

    void onSplashAdLoadFail(AdError adError);
}
