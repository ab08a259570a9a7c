/*
 * Stand-in for the GroMore mediation SDK's splash display listener
 * (com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener). The stand-in never shows an ad, so
 * none of these is called; see GMSplashAd in this folder.
 */
package com.bytedance.msdk.api.v2.ad.splash;

import com.bytedance.msdk.api.AdError;

public interface GMSplashAdListener {
    void onAdShow();

    void onAdShowFail(AdError adError);

    void onAdSkip();

    void onAdDismiss();

    void onAdClicked();
}
