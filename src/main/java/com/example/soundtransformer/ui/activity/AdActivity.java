/*
 * Acts as the splash screen. Only when the "isAgree" flag is set does it start analytics, crash
 * reporting and the ad SDK, then load a splash ad into ad_layout. Without the flag it moves on at
 * once. Every way the ad can end, namely error, timeout, a null ad, skip or time over, calls
 * loadStartAdOver. That method opens GuideActivity or MainActivity and finishes this activity.
 */
package com.example.soundtransformer.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.example.soundtransformer.R;
import com.example.soundtransformer.ad.TTAdManagerHolder;
import ps.center.control.ui.BaseActivity;
import ps.center.control.utils.Super;
import ps.center.control.utils.LogUtils;
import com.example.soundtransformer.utils.SPUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * 开屏广告
 */
public class AdActivity extends BaseActivity {

    @Override
    protected void initView() {
        // Without the "isAgree" flag (false when unset), no SDK is started and no ad is requested.
        if (SPUtils.getBoolean("isAgree",false)) {
            //友盟统计
            UMConfigure.preInit(getApplicationContext(), Super.getApplicationMeta("YOUMENG_KEY"), "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);

            //talkingdata
            TCAgent.LOG_ON=true;
            // The app key comes from the "TD_KEY" meta-data entry and the channel from
            // "UMENG_CHANNEL".
            TCAgent.init(Super.getContext(), Super.getApplicationMeta("TD_KEY"), Super.getApplicationMeta("UMENG_CHANNEL"));
            TCAgent.setReportUncaughtExceptions(true);

            //穿山甲初始化
            TTAdManagerHolder.init(this);

            //bugly
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

            //广告
            loadStartAd();
        }else{
            loadStartAdOver();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_ad;
    }

    //穿山甲
    private void loadStartAd(){

        //开屏广告容器
        FrameLayout ad_layout=findViewById(R.id.ad_layout);

        // The ad slot id comes from the "CSJ_KP_FJH" meta-data entry, and 1080 by 1920 is the
        // accepted view size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Super.getApplicationMeta("CSJ_KP_FJH"))
                .setDownloadType(1)
                .setExpressViewAcceptedSize(1080, 1920)
                .build();

        // The final argument, 50000, is the load timeout handed to the SDK; onTimeout runs when it
        // passes without an ad.
        TTAdSdk.getAdManager().createAdNative(this).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtils.e("StartAd onError:"+i+":"+s);
                loadStartAdOver();
            }

            @Override
            public void onTimeout() {
                loadStartAdOver();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // A null ad is handled like a failed load, so the user still moves on.
                if (ttSplashAd == null) {
                    loadStartAdOver();
                    return;
                }
                //设置SplashView的交互监听器
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {

                    }

                    @Override
                    public void onAdShow(View view, int i) {
                    }

                    @Override
                    public void onAdSkip() {
                        loadStartAdOver();
                    }

                    @Override
                    public void onAdTimeOver() {
                        loadStartAdOver();
                    }
                });
                //获取SplashView
                View view = ttSplashAd.getSplashView();
                // The splash view is attached only if the container exists and this activity is
                // not already finishing.
                if (ad_layout != null && !AdActivity.this.isFinishing()) {
                    // Clears the container first so only one splash view is shown.
                    ad_layout.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    ad_layout.addView(view);
                }
            }
        }, 50000);
    }

    //进入下一页面
    private void loadStartAdOver(){
        // "isFirstInstall" reads false when unset, so a fresh install goes to GuideActivity and
        // later launches to MainActivity. Both branches drop the transition animation and finish,
        // so Back does not return to this screen.
        if (!SPUtils.getBoolean("isFirstInstall",false)){
            startActivity(new Intent(AdActivity.this, GuideActivity.class));
            overridePendingTransition(0, 0);
            finish();
        }else{
            startActivity(new Intent(AdActivity.this, MainActivity.class));
            overridePendingTransition(0, 0);
            finish();
        }
    }

}
