/*
 * Runs a splash ad under a time limit and reports its end to a listener at most once. show()
 * starts a countdown of startWaitTime seconds and then requests the ad, waiting for the mediation
 * SDK's config callback if the config is not loaded yet. A successful load cancels the countdown
 * and shows the ad in the container. The countdown ending, a load failure or timeout, a show
 * failure, a skip or a dismiss all go to over(), which uses isOut so the listener fires only once.
 */
package ps.center.control.ad;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.FrameLayout;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import ps.center.control.manager.UserManager;
import ps.center.control.utils.Super;

public class StartAdUtil {
    private Activity activity;
    private FrameLayout ad_layout;
    /**
     * Set by the first effective over() and never cleared, so a finished instance never notifies
     * again; another splash needs a new StartAdUtil.
     */
    private boolean isOut = false;
    /**
     * Non-null while the countdown runs; show() uses it to ignore repeat calls, though it replaces
     * the listener before that check.
     */
    private CountDownTimer timer;
    private StartAdListener startAdListener;

    public interface StartAdListener{
        void over();
    }

    public StartAdUtil() {
    }

    public void show(Activity activity, FrameLayout ad_layout, StartAdListener startAdListener) {
        this.startAdListener = startAdListener;
        if(timer!=null){
            return;
        }
        this.activity = activity;
        this.ad_layout = ad_layout;
        // For startWaitTime "3" this counts 3000 ms with 1000 ms ticks; a non-numeric value makes
        // parseInt throw before anything starts.
        timer = new CountDownTimer(Integer.parseInt(UserManager.appConfig.data.adNode.startWaitTime) * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                over();
                timer = null;
            }
        };
        timer.start();
        loadAd();
    }

    private void loadAd() {
        loadConfig();
    }

    private void loadConfig() {
        // If the config is already loaded the splash is requested at once; otherwise
        // mSettingConfigCallback requests it once the config arrives.
        if (GMMediationAdSdk.configLoadSuccess()) {
            showStartADView();
        } else {
            //等待config配置加载完成后再加载广告
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    private void showStartADView() {
        //创建开屏广告加载类
        final GMSplashAd gmSplashAd = new GMSplashAd(activity, UserManager.appConfig.data.adNode.startAdPolyId);

        //设置GMSplashAdListener监听器
        GMSplashAdListener gmSplashAdListener = new GMSplashAdListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdShowFail(AdError adError) {
                over();
            }

            @Override
            public void onAdSkip() {
                over();
            }

            @Override
            public void onAdDismiss() {
                over();
            }

            @Override
            public void onAdClicked() {
            }
        };
        gmSplashAd.setAdSplashListener(gmSplashAdListener);

        //构建开屏广告请求参数
        GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                .setImageAdSize(Super.getWidth(), Super.getHeight()) //使用屏幕宽高
                .setSplashPreLoad(true)
                .setMuted(false) // 不静音
                .setVolume(1.0f) //设置开屏广告音量
                .setTimeOut(Integer.parseInt(UserManager.appConfig.data.adNode.startWaitTime) * 1000) //开屏广告加载超时时间控制，单位毫秒
                .setSplashButtonType(1) //设置下载任务条底部按钮的样式
                .setDownloadType(1) //设置开屏广告下载框样式
                .build();


        // 穿山甲请求信息
        PangleNetworkRequestInfo pangleNetworkRequestInfo = new PangleNetworkRequestInfo(UserManager.appConfig.data.adNode.pangolinAppId, UserManager.appConfig.data.adNode.startAdId);
        //加载开屏广告
        gmSplashAd.loadAd(adSlot, pangleNetworkRequestInfo, new GMSplashAdLoadCallback() {
            @Override
            public void onAdLoadTimeout() {
                over();
            }

            @Override
            public void onSplashAdLoadSuccess() {
                //开屏广告加载成功，展示广告
                if (isOut) {
                    // The splash already ended (the timer or a failure came first): show nothing.
                    return;
                }
                // Stopping the countdown keeps its onFinish from ending the splash while the ad is
                // on screen; the end then comes from a skip, a dismiss or a show failure.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (ad_layout != null) {
                    ad_layout.removeAllViews();
                    gmSplashAd.showAd(ad_layout);
                } else {
                    over();//没有广告容器
                }
            }

            @Override
            public void onSplashAdLoadFail(AdError adError) {
                over();
            }
        });
    }

    private void over() {
        // Unregistering the config callback stops a late config load from requesting a splash
        // after the end has been reported.
        if (!isOut && startAdListener != null) {
            isOut = true;
            GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
            startAdListener.over();
        }
    }

    /**
     * Initialised together with the object, so it exists before show() can register it; it only
     * forwards to showStartADView().
     */
    private final GMSettingConfigCallback mSettingConfigCallback = () -> showStartADView();
}
