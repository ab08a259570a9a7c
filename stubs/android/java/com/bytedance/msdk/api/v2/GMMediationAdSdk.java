/*
 * Stand-in for the GroMore mediation SDK entry point (com.bytedance.msdk.api.v2.GMMediationAdSdk),
 * part of ByteDance's ad service, which this build can't reach. Nothing is fetched: initialization
 * always succeeds and the config always counts as loaded, so configLoadSuccess() is true. A
 * registered config callback is called once, on the main thread, unless it is unregistered first.
 * Ads never fill (see GMSplashAd and GMBannerAd).
 */
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class GMMediationAdSdk {
    /** Callbacks registered and not yet called or unregistered. */
    private static final Set<GMSettingConfigCallback> pending =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
    private static Handler mainHandler;

    private GMMediationAdSdk() {
    }

    public static void initialize(Context context, GMAdConfig config) {
    }

    public static boolean configLoadSuccess() {
        return true;
    }

    public static void registerConfigCallback(final GMSettingConfigCallback callback) {
        if (callback == null || !pending.add(callback)) {
            return;
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (pending.remove(callback)) {
                    callback.configLoad();
                }
            }
        });
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        if (callback != null) {
            pending.remove(callback);
        }
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
