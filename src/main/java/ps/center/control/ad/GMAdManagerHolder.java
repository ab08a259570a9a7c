/*
 * Starts the mediation ad SDK with the app ID from the loaded remote config and the APP_NAME
 * manifest metadata, so UserManager.appConfig must be populated before init() is called.
 */
package ps.center.control.ad;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;

import ps.center.control.manager.UserManager;
import ps.center.control.utils.Super;

/**
 * 初始化sdk
 */
public class GMAdManagerHolder {

    public static void init(Context context) {
        // Debug logging is turned off, and a Pangle title-bar theme is set for the SDK's pages.
        GMMediationAdSdk.initialize(context ,new GMAdConfig.Builder()
                .setAppId(UserManager.appConfig.data.adNode.pangolinAppId)
                .setAppName(Super.getApplicationMeta("APP_NAME"))
                .setDebug(false)
                .setPangleOption(new GMPangleOption.Builder()
                        .setTitleBarTheme(1)
                        .build()
                )
                .build());
    }
}
