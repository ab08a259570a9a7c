/*
 * A full-screen dialog that shows a splash ad. initView finds the container, then initData asks
 * the bytedance ad SDK for an ad and, once it loads, puts the ad's view in that container. Load
 * error, timeout, a skip and the end of the ad's countdown each hide the container, dismiss the
 * dialog and call jumpVip, which opens the payment flow for users who are not VIP. The back key
 * does not close it.
 */
package com.example.soundtransformer.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.example.soundtransformer.R;
import ps.center.control.ui.BaseDialog;
import ps.center.control.utils.Super;
import ps.center.control.manager.PayManager;
import ps.center.control.manager.UserManager;
import ps.center.control.utils.LogUtils;

//开屏广告
public class StartAdDialog extends BaseDialog {

    /**
     * Kept because the payment flow is started with an Activity, not the dialog's context.
     */
    private Activity activity;
    private FrameLayout ad_layout;
    public StartAdDialog(@NonNull Activity activity) {
        super(activity,R.style.dialogBlackBack,0);
        this.activity = activity;
    }

    @Override
    protected void initView() {
        ad_layout = findViewById(R.id.ad_layout);
    }

    @Override
    protected void initData() {
        loadSplashAd();
    }

    @Override
    protected void setListener() {

    }

    private void loadSplashAd(){
        //step2:创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(getContext());
        //step3:创建开屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(Super.getApplicationMeta("CSJ_KP_FJH"))
                //模板广告需要设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看。如果广告代码位设置的是自渲染广告，则此行代码无效。
                .setExpressViewAcceptedSize(1080,1920)
                .build();

        //step4:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot,new TTAdNative.SplashAdListener() {

            @Override
            public void onError(int i, String s) {
                LogUtils.e("StartAd onError:"+i+":"+s);
                // Hides the container before dismissing, the same steps as the other closing
                // callbacks.
                ad_layout.setVisibility(View.GONE);
                dismiss();
                jumpVip(activity);
            }

            @Override
            public void onTimeout() {
                ad_layout.setVisibility(View.GONE);
                dismiss();
                jumpVip(activity);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad only dismisses the dialog; jumpVip is not called on this path.
                if (ad == null) {
                    dismiss();
                    return;
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    // Clicks and impressions need no handling here; only skip and the countdown's
                    // end close the dialog.
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        ad_layout.setVisibility(View.GONE);
                        dismiss();
                        jumpVip(activity);
                    }

                    @Override
                    public void onAdTimeOver() {
                        ad_layout.setVisibility(View.GONE);
                        dismiss();
                        jumpVip(activity);
                    }
                });
                //获取SplashView
                View view = ad.getSplashView();
                // Clears the container first, so it only ever holds the newest splash view.
                if (ad_layout!=null){
                    ad_layout.removeAllViews();
                    //把SplashView添加到ViewGroup中,注意开屏广告view：width >=70%屏幕宽；height >=50%屏幕高
                    ad_layout.addView(view);
                }
            }
        },50000);
    }

    private void jumpVip(Activity activity){
        // The payment screen opens only for users who are not VIP; VIP users just land on what is
        // under the dialog.
        if (!UserManager.userInfo.data.isVip){
            //没有升级过VIP,自动跳转到支付
            PayManager.goPayTwo(activity);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_start_ad;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false skips Dialog's default back-key handling, which starts tracking on
            // key down, so the back press never reaches onBackPressed and cannot close the ad.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
