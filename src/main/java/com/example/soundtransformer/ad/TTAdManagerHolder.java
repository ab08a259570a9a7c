package com.example.soundtransformer.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import ps.center.control.manager.UserManager;
import ps.center.control.utils.Super;

/**
 * Starts the Pangle ad SDK once, with the ad app id of the app's config.
 */
public class TTAdManagerHolder {
    private static boolean started;

    public static void init(Context context) {
        if (!started) {
            started = true;
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(UserManager.appConfig.data.adNode.pangolinAppId)
                    .appName(Super.getApplicationMeta("APP_NAME"))
                    .build());
        }
    }
}
