/*
 * Stand-in for the GroMore mediation SDK's config-loaded callback
 * (com.bytedance.msdk.api.v2.GMSettingConfigCallback); see GMMediationAdSdk in this folder.
 */
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
