/*
 * Builds the account screen: a header with avatar, nickname and membership card, a list of setting
 * rows, and a banner ad. All state is read from the shared UserManager.userInfo and
 * UserManager.appConfig. initData builds the rows from appConfig and asks the server for fresh
 * user info, after which upData redraws the header. Later user-info changes arrive through change
 * while the fragment is registered with DataChangeManager. Clicks on rows, header and card branch
 * on the same isSign and isVip flags to open login, account, payment, upload, share or service
 * screens.
 */
package com.example.soundtransformer.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.soundtransformer.R;
import ps.center.control.ad.BannerAdBuilder;
import ps.center.control.ui.BaseFragment;
import com.example.soundtransformer.bean.UserInfo;
import com.example.soundtransformer.http.Http;
import com.example.soundtransformer.http.HttpLibResult;
import ps.center.control.manager.LoginManager;
import ps.center.control.manager.PayManager;
import ps.center.control.manager.UserManager;
import com.example.soundtransformer.ui.activity.AboutUsActivity;
import ps.center.control.ui.mine.MyAccountActivity;
import com.example.soundtransformer.ui.activity.UploadMaterialActivity;
import com.example.soundtransformer.ui.activity.WebActivity;
import com.example.soundtransformer.ui.dialog.BeforePayDialog;
import ps.center.control.ui.dialog.LoadingDialog;
import com.example.soundtransformer.ui.dialog.ServiceDialog;
import ps.center.control.pos.DataChanger.DataChangeCallBack;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.wxapi.WeChat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Implements DataChangeCallBack so that user-info updates made elsewhere reach upData through
 * change.
 */
public class MyFragment extends BaseFragment implements DataChangeCallBack {
    private String msg;
    private RecyclerView rv;
    private Adapter adapter;
    private LinearLayout ll_login;
    private ImageView iv_avatar;
    private TextView nickname;
    //会员卡片
    private LinearLayout vip_card;
    /**
     * tv_time shows the membership expiry or a prompt; tv_btn holds the card's action label, which
     * upData switches between renew and try texts.
     */
    private TextView tv_time, tv_btn;
    private String customer_nickname = "";
    private ImageView iv_vip_show;
    //自定义广告布局
    private FrameLayout ad_layout;
    //loading
    private LoadingDialog loadingDialog;
    private ImageView iv_arrow;

    /**
     * Stores msg in the argument bundle; the returned object is always a MyFragment, typed as
     * Object.
     */
    public static Object newInstance(String msg) {
        MyFragment fragment = new MyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        ll_login = findViewById(R.id.ll_login);
        vip_card = findViewById(R.id.vip_card);
        iv_avatar = findViewById(R.id.iv_avatar);
        iv_vip_show = findViewById(R.id.iv_vip_show);
        nickname = findViewById(R.id.nickname);
        iv_arrow = findViewById(R.id.iv_arrow);
        tv_time = findViewById(R.id.tv_time);
        tv_btn = findViewById(R.id.tv_btn);
        ad_layout = findViewById(R.id.ad_layout);
        adapter = new Adapter(R.layout.item_my_setting);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        // Paired with the unregister in onDestroy. change() with UPDATE_USER_INFO redraws the header.
        DataChangeManager.get().registerChangCallBack(this);
        // Sets the header arrow from the sign-in state already held, before the server refresh;
        // upData repeats this check once fresh data arrives.
        if (UserManager.userInfo.data.isSign) {
            iv_arrow.setVisibility(View.VISIBLE);
        } else {
            iv_arrow.setVisibility(View.GONE);
        }
        // The banner load is posted 300 ms later on the main thread, and the host context is cast
        // to Activity, so the fragment must be attached to an Activity when it runs.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            //广告
            Context context = getContext();
            new BannerAdBuilder((android.app.Activity) context, ad_layout).load();
        }, 300);
    }

    @Override
    protected void initData() {
        // Rows keep this order: the two config-driven service rows, when present, then upload,
        // share and about.
        ArrayList<SettingModel> list = new ArrayList<>();
        if (UserManager.appConfig.data.serviceNode != null) {
            // A service row is added only when its configured text is non-empty. That text becomes
            // the row title, which is also the key the click switch matches.
            if (!UserManager.appConfig.data.serviceNode.service_tv.equals("")) {
                list.add(new SettingModel(UserManager.appConfig.data.serviceNode.service_tv, R.mipmap.my_setting1));
            }
            if (!UserManager.appConfig.data.serviceNode.online_service_tv.equals("")) {
                list.add(new SettingModel(UserManager.appConfig.data.serviceNode.online_service_tv, R.mipmap.my_setting88));
            }
        }
        list.add(new SettingModel("上传素材", R.mipmap.my_setting2));
        list.add(new SettingModel("分享给朋友", R.mipmap.my_setting5));
        list.add(new SettingModel("关于我们", R.mipmap.my_setting8));
        // setNewData replaces the adapter's whole list, so calling initData again rebuilds the
        // rows rather than appending.
        adapter.setNewData(list);
        getUserInfo();
    }

    private void getUserInfo() {
        // The returned object is ignored; upData redraws from UserManager.userInfo, unless the
        // fragment has left its screen before the answer.
        Http.get().getUserInfo(new HttpLibResult<UserInfo>() {
            @Override
            public void success(UserInfo data) {
                if (isAdded()) {
                    upData();
                }
            }

            @Override
            public void over() {
            }
        });
    }

    /**
     * Reads only UserManager.userInfo.data, so it can be called from the network callback and from
     * change alike. It needs a Context, which is why getUserInfo checks isAdded first.
     */
    private void upData() {
        // circleCrop makes the avatar round, and the placeholder shows until the image loads.
        Glide.with(getContext())
                .load(UserManager.userInfo.data.avatar)
                .apply(new RequestOptions().circleCrop())
                .placeholder(R.mipmap.img_my_icon)
                .into(iv_avatar);
        nickname.setText(UserManager.userInfo.data.username);
        if (UserManager.userInfo.data.isVip) {
            iv_vip_show.setVisibility(View.VISIBLE);
            tv_btn.setText("立即续费");
        } else {
            iv_vip_show.setVisibility(View.GONE);
            tv_btn.setText("前往体验");
        }
        if (UserManager.userInfo.data.isSign) {
            iv_arrow.setVisibility(View.VISIBLE);
        } else {
            iv_arrow.setVisibility(View.GONE);
        }
        // This exact value selects the permanent-member text; 0 selects the privileges prompt; any
        // other value is shown as an expiry date.
        if (UserManager.userInfo.data.vip_time == 4092595200L) {
            tv_time.setText("您已经是永久会员");
        } else {
            if (UserManager.userInfo.data.vip_time == 0) {
                tv_time.setText("会员专享20+项特权");
            } else {
                // vip_time is in seconds and Date needs milliseconds, hence the multiply by 1000;
                // for example 1000 s becomes 1000000 ms. The long operand keeps the product from
                // overflowing int.
                tv_time.setText(getFromTime("yyyy-MM-dd", UserManager.userInfo.data.vip_time * 1000) + " 到期");
            }
        }
    }

    /**
     * Formats an epoch-millisecond value with the given pattern in the device's default locale; a
     * new SimpleDateFormat is created on each call.
     */
    public static String getFromTime(String format, long mseconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        String time = simpleDateFormat.format(new Date(mseconds));
        return time;
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SettingModel data = (SettingModel) adapter.getData().get(position);
                // Dispatch is by title text, so a config-supplied row title triggers an action
                // only when it equals one of these case labels; any other title does nothing.
                switch (data.getTitle()) {
                    case "联系客服":
                        // Service actions are limited to members; everyone else gets
                        // BeforePayDialog instead.
                        if (UserManager.userInfo.data.isVip) {
                            ServiceDialog dialog = new ServiceDialog(getContext(), UserManager.appConfig.data.serviceNode.serviceId);
                            dialog.show();
                        } else {
                            BeforePayDialog beforePayDialog = new BeforePayDialog(getContext());
                            beforePayDialog.show();
                        }
                        break;
                    case "上传素材":
                        startActivity(new Intent(getContext(), UploadMaterialActivity.class));
                        break;
                    case "分享给朋友":
                        // Sharing goes through the WeChat helper with an empty string argument.
                        WeChat.getInstance().sendToShare("");
                        break;
                    case "在线客服":
                        if (UserManager.userInfo.data.isVip) {
                            Intent intent = new Intent(getContext(), WebActivity.class);
                            intent.putExtra("title", "客服");
                            intent.putExtra("url", UserManager.appConfig.data.serviceNode.online_service_info);
                            startActivity(intent);
                        } else {
                            BeforePayDialog beforePayDialog = new BeforePayDialog(getContext());
                            beforePayDialog.show();
                        }
                        break;
                    case "关于我们":
                        startActivity(new Intent(getContext(), AboutUsActivity.class));
                        break;
                }
            }
        });
        // Header tap: signed-out users are sent to login; signed-in users open their account
        // screen.
        ll_login.setOnClickListener(view -> {
            if (!UserManager.userInfo.data.isSign) {
                LoginManager.login(getContext());
            } else {
                startActivity(new Intent(getContext(), MyAccountActivity.class));
            }
        });
        // The membership card sends members straight to PayManager to renew, and others to
        // BeforePayDialog first.
        vip_card.setOnClickListener(view -> {
            if (UserManager.userInfo.data.isVip) {
                PayManager.goPay(getActivity());
            } else {
                BeforePayDialog beforePayDialog = new BeforePayDialog(getActivity());
                beforePayDialog.show();
            }
        });
    }

    @Override
    public void change(Constant key, Object data) {
        // Only UPDATE_USER_INFO refreshes the header; other keys are ignored.
        if (key == Constant.UPDATE_USER_INFO) {
            upData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the registration made in initView so DataChangeManager no longer calls change
        // after the view is gone.
        DataChangeManager.get().unregisterChangCallBack(this);
    }


    /**
     * Row data for the settings list: a title, a drawable resource id and a check flag. The click
     * switch uses the title; the adapter displays the title and icon.
     */
    public static class SettingModel {
        public String title;
        public int icon;
        /**
         * Defaults to false and is set only through the three-argument constructor or setCheck;
         * the adapter here does not display it.
         */
        private boolean isCheck = false;

        public SettingModel(String title, int icon) {
            this.title = title;
            this.icon = icon;
        }

        public SettingModel(String title, int icon, boolean isCheck) {
            this.title = title;
            this.icon = icon;
            this.isCheck = isCheck;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }
    }

    /**
     * Binds each SettingModel to item_my_setting; the row layout must contain views with ids icon
     * and title.
     */
    public static class Adapter extends BaseQuickAdapter<SettingModel, BaseViewHolder> {
        public Adapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, SettingModel item) {
            ImageView icon = helper.getView(R.id.icon);
            TextView title = helper.getView(R.id.title);
            icon.setImageResource(item.icon);
            title.setText(item.title);
        }
    }
}
