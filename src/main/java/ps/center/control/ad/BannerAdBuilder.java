/*
 * Loads one mediated banner ad into a FrameLayout supplied by the caller. The constructor only
 * stores the activity and the container. load() builds the ad from the banner ID in
 * UserManager.appConfig, so that config must already be loaded or the lookup fails. On a
 * successful load the container's children are replaced by the banner view, and when the user
 * closes the banner the container is emptied again. Failures are only logged.
 */
package ps.center.control.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

import ps.center.control.manager.UserManager;
import ps.center.control.utils.Log;
import ps.center.control.utils.LogUtils;
import ps.center.control.utils.Super;

public class BannerAdBuilder {
    private FrameLayout ad_layout;
    private Activity activity;

    public BannerAdBuilder(Activity activity, FrameLayout ad_layout) {
        this.activity = activity;
        this.ad_layout = ad_layout;
    }

    public void load(){
        // Each call creates a new GMBannerAd, so calling load() again requests a fresh banner
        // rather than reusing the earlier one.
        GMBannerAd gmBannerAd = new GMBannerAd(activity, UserManager.appConfig.data.adNode.bannerPolyId);

        //设置广告监听器
        gmBannerAd.setAdBannerListener(new GMBannerAdListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdShowFail(AdError adError) {
                Log.input.write("Banner失败："+adError.toString());
                LogUtils.e("Banner错误");
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // A null container is tolerated in both callbacks; the ad then still loads but is
                // never shown.
                if(ad_layout!=null){
                    ad_layout.removeAllViews();
                }
            }
        });


        // 创建广告请求参数AdSlot
        GMAdSlotBanner adSlot = new GMAdSlotBanner.Builder()
                                        .setBannerSize(6)
                                        .setImageAdSize(Super.getWidth(), 200)
                                        .setAllowShowCloseBtn(true)
                                        .build();

        //请求广告，调用BannerAdLoadCallBack中的方法完成对应的加载监听
        gmBannerAd.loadAd(adSlot, new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                if(ad_layout!=null){
                    // Clearing first keeps the layout to a single banner even if load() has
                    // already run on the same container.
                    ad_layout.removeAllViews();
                    ad_layout.addView(gmBannerAd.getBannerView());
                }
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {

                if(adError!=null){
                    Log.input.write("Banner失败："+adError.toString());
                    LogUtils.e("Banner错误"+adError.toString());
                }
            }
        });
    }
}
