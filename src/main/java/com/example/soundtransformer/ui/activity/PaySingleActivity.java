/*
 * Runs a single-price purchase screen: a promotional video from the app config plays while one pay
 * page is fetched, and only the first entry of its price_list is offered. That entry fills the
 * button and the tips line and becomes thisPayInfo, which pay() sends. The video player is
 * released before paying and when the screen actually closes. finish() may first offer
 * PayShortDialog, and a VIP_SUCCESS event closes the screen through super.finish().
 */
package com.example.soundtransformer.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import com.bumptech.glide.Glide;
import com.example.soundtransformer.R;
import ps.center.control.ui.BaseActivity;
import com.example.soundtransformer.bean.PayPage;
import com.example.soundtransformer.bean.UserInfo;
import com.example.soundtransformer.http.Http;
import com.example.soundtransformer.http.HttpLibResult;
import ps.center.control.manager.UserManager;
import com.example.soundtransformer.ui.dialog.PayShortDialog;
import com.example.soundtransformer.ui.view.JiaoZiVideoPlayView;
import ps.center.control.pos.DataChanger.DataChangeCallBack;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.utils.ToastUtils;
import ps.center.control.wxapi.WeChat;

/**
 * 单页支付
 */
public class PaySingleActivity extends BaseActivity implements View.OnClickListener, DataChangeCallBack {


    private TextView pay_btn;
    private ImageView return_btn;
    private TextView tips;
    private PayPage.PriceListBean thisPayInfo;
    private PayPage payPage;

    private JiaoZiVideoPlayView video_view;
    private TextView tv_bg;

    private String WhichPay = "";   //1有弹窗 2没有弹窗

    @Override
    protected int getLayout() {
        // Registering here ties event delivery to the point where the layout is requested;
        // onDestroy removes the registration.
        DataChangeManager.get().registerChangCallBack(this);
        return R.layout.activity_pay_single_old;
    }

    @Override
    protected void initView() {
        pay_btn = findViewById(R.id.pay_btn);
        return_btn = findViewById(R.id.return_btn);
        tips = findViewById(R.id.tips);
        video_view = findViewById(R.id.video_view);
        return_btn.setOnClickListener(v -> {
            finish();
        });

        // Read from the launching intent's extras; finish() shows the dialog only when this is
        // "1".
        WhichPay = getIntent().getExtras().getString("WhichPay");

        // All the player's progress, time and fullscreen controls are hidden, so it plays as a
        // plain looping clip.
        video_view.fullscreenButton.setVisibility(View.GONE);
        video_view.progressBar.setVisibility(View.GONE);
        video_view.bottomProgressBar.setVisibility(View.GONE);
        video_view.videoCurrentTime.setVisibility(View.GONE);
        video_view.currentTimeTextView.setVisibility(View.GONE);
        video_view.totalTimeTextView.setVisibility(View.GONE);
        video_view.setUp(UserManager.appConfig.data.vipPageNode.vipPageVideoUrl, JZVideoPlayer.SCREEN_WINDOW_LIST, "");
        Glide.with(this).load(R.mipmap.img_video_bg).into(video_view.thumbImageView);
        video_view.startVideo();
    }

    @Override
    protected void initData() {
        // An empty or missing price_list closes the screen. For a non-VIP user opened with
        // WhichPay "1", that close goes through the dialog like any other.
        Http.get().getPayPage("2", new HttpLibResult<PayPage>() {
            @Override
            public void success(PayPage info) {
                if (info.price_list == null || info.price_list.size() == 0) {
                    ToastUtils.show(PaySingleActivity.this, "支付页面数据异常，请稍后再试");
                    finish();
                } else {
                    payPage = info;
                    pay_btn.setVisibility(View.VISIBLE);
                    pay_btn.setText(info.price_list.get(0).button);
                    // Joins the first entry's fields. For example, top_label "A", price "9.9",
                    // vip_name "M" and bottom_label "B" give "A 9.9元/M , B".
                    tips.setText(info.price_list.get(0).top_label + " " + info.price_list.get(0).price + "元/" + info.price_list.get(0).vip_name + " , " + info.price_list.get(0).bottom_label);
                    thisPayInfo = info.price_list.get(0);
                }
            }

            @Override
            public void over() {

            }
        });
    }

    @Override
    protected void setListener() {
        findViewById(R.id.return_btn).setOnClickListener(this);
        findViewById(R.id.pay_btn).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.pay_btn:
                // The video is released before payment starts, so it stops playing while the
                // payment flow runs.
                video_view.release();
                pay();
                break;
        }

    }

    public void pay() {
        if (thisPayInfo != null && payPage != null) {
            if (thisPayInfo != null && payPage != null) {
                // Types 2 and 3 pass the type and the price id to WeChat.getInstance().pay, and
                // type 5 passes only the id to payNative.
                if (payPage.pay_type == 2 || payPage.pay_type == 3) {
                    WeChat.getInstance().pay(payPage.pay_type, thisPayInfo.id, this);
                } else if (payPage.pay_type == 5) {
                    WeChat.getInstance().payNative(thisPayInfo.id);
                } else if (payPage.pay_type == 0) {
                }
            }
        }
    }

    @Override
    public void finish() {
        // As in the dialog path, the video is released only once the screen really closes; a
        // dialog result other than "2" keeps both the screen and the player.
        if (!UserManager.userInfo.data.isVip) {
            if (WhichPay.equals("1")) {
                new PayShortDialog(this, result -> {
                    if (result.equals("2")) {
                        super.finish();
                        video_view.release();
                    }
                }).show();
                return;
            }
        }
        super.finish();
        video_view.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataChangeManager.get().unregisterChangCallBack(this);
    }

    /**
     * VIP_SUCCESS reloads the user info, passes on UPDATE_USER_INFO and closes without the dialog.
     */
    @Override
    public void change(Constant type, Object o) {
        if (type == Constant.VIP_SUCCESS) {
            Http.get().getUserInfo(new HttpLibResult<UserInfo>() {
                @Override
                public void success(UserInfo userInfo) {
                    // The UPDATE_USER_INFO broadcast is sent before closing, and the qualified
                    // super call skips the dialog in finish().
                    DataChangeManager.get().change(Constant.UPDATE_USER_INFO, "");
                    PaySingleActivity.super.finish();
                }

                @Override
                public void over() {

                }
            });

        }

    }
}
