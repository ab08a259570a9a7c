/*
 * Builds the account page: a three-column grid of setting tiles, the user's avatar, name and
 * membership line, an optional banner ad, and a switch that starts or stops WindowService.
 * initView binds the views and registers the fragment with DataChangeManager. initData fills the
 * grid, fetches user info and restores the switch from the saved "isWindowShow" flag. setListener
 * wires the clicks. Later updates arrive through change(): UPDATE_USER_INFO redraws the header and
 * grid through upData, a login code event runs a two-step login, and window events keep the switch
 * matched to the service. onDestroy removes the registration.
 */
package ps.center.control.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ps.center.control.R;
import ps.center.control.ad.BannerAdBuilder;
import ps.center.control.manager.LoginManager;
import ps.center.control.manager.PayManager;
import ps.center.control.manager.UserManager;
import ps.center.control.model.http.CreateApp;
import ps.center.control.model.http.UpdataBean;
import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.okhttp.Url;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeCallBack;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.BaseFragment;
import ps.center.control.ui.dialog.LoadingDialog;
import ps.center.control.ui.dialog.SelectWindowVoiceDownTimeDialog;
import ps.center.control.ui.dialog.ServiceDialog;
import ps.center.control.ui.dialog.Time3Dialog;
import ps.center.control.ui.dialog.VersionUpDataDialog;
import ps.center.control.ui.dialog.WindowPermissionDialog;
import ps.center.control.ui.layout.OnOffView;
import ps.center.control.ui.other.FeedbackActivity;
import ps.center.control.ui.other.WebActivity;
import ps.center.control.ui.window.WindowService;
import ps.center.control.utils.Json;
import ps.center.control.utils.Permission;
import ps.center.control.utils.Save;
import ps.center.control.utils.Super;
import ps.center.control.utils.ToastUtils;
import ps.center.control.wxapi.WeChat;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements DataChangeCallBack {
    /**
     * Grid of SettingModel tiles. Item clicks are routed by each tile's icon resource, not by its
     * position.
     */
    private RecyclerView rv;
    private Adapter adapter;
    private RelativeLayout ll_vip;
    private LinearLayout ll_wdsy;
    private ConstraintLayout ll_login;
    private ImageView iv_icon;
    private TextView nikename;

    /**
     * Created on the first login code event and reused after that. It is shown for both login
     * requests and dismissed on every success and error path.
     */
    private LoadingDialog loadingDialog;

    private FrameLayout ad_layout;

    private LinearLayout ll_fxhy;
    private OnOffView onOffView;

    private TextView tv_btn;

    private TextView tv_status;

    private LinearLayout ll_ysbf;

    /**
     * Set in initData and read by the switch's click guard, so it stays null until initData has
     * run.
     */
    private Permission permission;
    /**
     * Holds the state last saved by the checkbox callback. Only that callback writes it.
     */
    private boolean showWindow = false;

    @Override
    protected int getLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        // Pairs with the unregister in onDestroy. Without it the page would get no user-info,
        // login or window-state events.
        DataChangeManager.get().registerChangCallBack(this);
        rv = findViewById(R.id.rv);
        ll_vip = findViewById(R.id.ll_vip);
        ll_wdsy = findViewById(R.id.ll_wdsy);
        ll_login = findViewById(R.id.ll_login);
        ad_layout = findViewById(R.id.ad_layout);
        iv_icon = findViewById(R.id.iv_icon);
        nikename = findViewById(R.id.nikename);
        ll_fxhy = findViewById(R.id.ll_fxhy);
        onOffView = findViewById(R.id.onOffView);

        tv_btn = findViewById(R.id.tv_btn);

        ll_ysbf = findViewById(R.id.ll_ysbf);

        tv_status = findViewById(R.id.tv_status);

        // Each tile uses item_mine_setting, laid out three per row.
        adapter = new Adapter(R.layout.item_mine_setting);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Four fixed tiles come first. Account management is added only when signed in, then the
        // update check, then the two service tiles only when their config flag is exactly "1". For
        // example, a signed-in user with service "1" and online_service "0" gets 7 tiles. upData
        // builds the same list, so the two must change together.
        List<SettingModel> dataList = new ArrayList<>();
        SettingModel model1 = new SettingModel("使用教程", R.mipmap.img_my_setting1);
        SettingModel model2 = new SettingModel("侵权举报", R.mipmap.img_my_setting2);
        SettingModel model3 = new SettingModel("上传素材", R.mipmap.img_my_setting3);
        SettingModel model4 = new SettingModel("关于我们", R.mipmap.img_my_setting4);
        dataList.add(model1);
        dataList.add(model2);
        dataList.add(model3);
        dataList.add(model4);
        // userInfo.data and appConfig.data are dereferenced directly, so both must be loaded
        // before this page initialises.
        if (UserManager.userInfo.data.isSign) {
            SettingModel model5 = new SettingModel("账号管理", R.mipmap.img_my_setting5);
            dataList.add(model5);
        }
        SettingModel model6 = new SettingModel("检查更新", R.mipmap.img_my_setting6);
        dataList.add(model6);
        if (UserManager.appConfig.data.serviceNode.service.equals("1")) {
            SettingModel model7 = new SettingModel(UserManager.appConfig.data.serviceNode.service_tv, R.mipmap.img_my_setting7);
            dataList.add(model7);
        }
        if (UserManager.appConfig.data.serviceNode.online_service.equals("1")) {
            SettingModel model8 = new SettingModel(UserManager.appConfig.data.serviceNode.online_service_tv, R.mipmap.img_my_setting8);
            dataList.add(model8);
        }
        adapter.setNewData(dataList);
        // On success getData calls upData, which rebuilds this list from the fresh sign-in and VIP
        // state.
        getData();
        permission = Permission.newInstance(getContext(), getActivity());

        // Restores the switch from the flag the checkbox callback saves. It is off when nothing
        // has been saved.
        boolean isShow = Save.instance.getBoolean("isWindowShow", false);
        onOffView.setOn(isShow);
        // The banner loads into ad_layout only when config bannerAdShow is "1".
        if (UserManager.appConfig.data.adNode.bannerAdShow.equals("1")) {
            BannerAdBuilder builder = new BannerAdBuilder(getActivity(), ad_layout);
            builder.load();
        }
    }

    @Override
    protected void setListener() {
        // Tiles are routed by icon because tiles 5, 7 and 8 are optional and positions shift. For
        // a signed-out user, the update tile sits at position 4 rather than 5. Each tile therefore
        // needs a distinct icon.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            SettingModel model = (SettingModel) adapter.getData().get(position);
            switch (model.icon) {
                case R.mipmap.img_my_setting1:
                    startActivity(new Intent(getContext(), TeachActivity.class));
                    break;
                case R.mipmap.img_my_setting2:
                    startActivity(new Intent(getContext(), FeedbackActivity.class));
                    break;
                case R.mipmap.img_my_setting3:
                    startActivity(new Intent(getContext(), UploadMaterialActivity.class));
                    break;
                case R.mipmap.img_my_setting4:
                    startActivity(new Intent(getContext(), AboutUsActivity.class));
                    break;
                case R.mipmap.img_my_setting5:
                    startActivity(new Intent(getContext(), MyAccountActivity.class));
                    break;
                case R.mipmap.img_my_setting6:
                    getUpdata();
                    break;
                case R.mipmap.img_my_setting7:
                    // Both service tiles appear whenever the config enables them, but they act
                    // only for VIP users. Everyone else gets a members-only toast.
                    if (UserManager.userInfo.data.isVip) {
                        ServiceDialog serviceDialog = new ServiceDialog(getContext(), UserManager.appConfig.data.serviceNode.serviceId);
                        serviceDialog.show();
                    } else {
                        ToastUtils.show(getContext(), "会员专属特权");
                    }
                    break;
                case R.mipmap.img_my_setting8:
                    if (UserManager.userInfo.data.isVip) {
                        Intent intent = new Intent(getContext(), WebActivity.class);
                        intent.putExtra("title", "客服");
                        intent.putExtra("url", UserManager.appConfig.data.serviceNode.online_service_info);
                        startActivity(intent);
                    } else {
                        ToastUtils.show(getContext(), "会员专属特权");
                    }
                    break;
            }
        });
        ll_vip.setOnClickListener(v -> {
            PayManager.goPay(getContext());
        });
        // Signed-in users open account management. Everyone else is sent into LoginManager's login
        // flow.
        ll_login.setOnClickListener(v -> {
            if (UserManager.userInfo.data.isSign) {
                Intent intent = new Intent(getContext(), MyAccountActivity.class);
                startActivity(intent);
            } else {
                LoginManager.login(getContext());
            }
        });
        ll_ysbf.setOnClickListener(v -> {
            SelectWindowVoiceDownTimeDialog selectWindowVoiceDownTimeDialog = new SelectWindowVoiceDownTimeDialog(getContext(), object -> {

            });
            selectWindowVoiceDownTimeDialog.show();
        });
        ll_wdsy.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), MyVoiceActivity.class));
        });
        ll_fxhy.setOnClickListener(v -> {
            WeChat.getInstance().sendToShare("");
        });

        // Guard run on a switch tap. It returns true only when the user is VIP, may draw overlays,
        // and holds all four permissions. Each earlier failure returns false right after showing
        // its dialog or permission request. A non-VIP user sees Time3Dialog, and only its "submit"
        // result opens payment.
        onOffView.setOnClick(() -> {
            if (!UserManager.userInfo.data.isVip) {
                Time3Dialog time3Dialog = new Time3Dialog(getContext(), object -> {
                    if (object.equals("submit")) {
                        PayManager.goPay(getContext());
                    }
                });
                time3Dialog.show();
                return false;
            }
            if (!checkWindowPermission()) {
                return false;
            }
            // The SDK check is evaluated last, so below API 23 the permission checks still run but
            // cannot cause a false return. For example, on API 22 a failed check still reaches
            // return true.
            if ((permission.check(Manifest.permission.WRITE_EXTERNAL_STORAGE) != Permission.Status.OK ||
                    permission.check(Manifest.permission.READ_EXTERNAL_STORAGE) != Permission.Status.OK ||
                    permission.check(Manifest.permission.RECORD_AUDIO) != Permission.Status.OK ||
                    permission.check(Manifest.permission.WAKE_LOCK) != Permission.Status.OK)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ) {
                // The request uses code 200. This tap still returns false, so the user must tap
                // again after granting.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK}, 200);
                return false;
            }
            return true;
        });

        onOffView.setCheckBoxCall(wasOn -> {
            // The callback's value is negated before it is stored and acted on. The saved
            // "isWindowShow" is this negated value, and initData passes it to setOn on the
            // next launch.
            showWindow = !wasOn;
            // The flag is saved before the service is touched, so initData restores the chosen
            // state on the next launch.
            Save.instance.put("isWindowShow", showWindow);
            if (showWindow) {
                // WindowService.isStart prevents starting a running service or stopping a stopped
                // one. The null checks cover a callback after the fragment has been detached.
                if (!WindowService.isStart) {
                    if (getContext() != null) {
                        getContext().startService(new Intent(getContext(), WindowService.class));
                    }
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).getBase();
                    }
                }
            } else {
                if (WindowService.isStart) {
                    if (getContext() != null) {
                        getContext().stopService(new Intent(getContext(), WindowService.class));
                    }
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).getBase();
                    }
                }
            }
        });
    }

    /**
     * A pure delegate. It shows the permission dialog as a side effect when overlays are not
     * allowed.
     */
    private boolean checkWindowPermission() {
        return startLevitationService();
    }

    /**
     * Returns true below API 23 or when overlays are already allowed. Otherwise it shows
     * WindowPermissionDialog and returns false at once, without waiting. The dialog's callback
     * opens the system overlay-permission screen for this package with request code 0.
     */
    public boolean startLevitationService() {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getContext())) {
                hasPermission = false;
                WindowPermissionDialog windowPermissionDialog = new WindowPermissionDialog(getContext(), o -> {
                    if (getContext() != null) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getContext().getPackageName()));
                        startActivityForResult(intent, 0);
                    }
                });
                windowPermissionDialog.show();
            }
        }
        return hasPermission;
    }

    /**
     * The payload's type depends on the event: toString() of it is sent as the login code, and
     * WINDOW_STATUS_CHANGE casts it to boolean.
     */
    @Override
    public void change(Constant constant, Object object) {
        switch (constant) {
            case UPDATE_USER_INFO:
                upData();
                break;
            case GET_WE_CHAT_CODE_TO_MINE:
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getContext());
                }
                loadingDialog.show();
                // The first request exchanges the code for a uid. The second fetches user info
                // with that uid in the header.
                Http.with(getContext(), Url.weChatLogin).addHead(ps.center.control.Constant.headerMap).addParams("code", object.toString()).execute(new HttpCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        CreateApp createApp = Json.toBean(json, CreateApp.class);
                        // Any code other than 200 stops here with the spinner closed and the
                        // server message shown, as in LoginActivity.
                        if (createApp.code != 200) {
                            loadingDialog.dismiss();
                            ToastUtils.show(getContext(), createApp.message);
                            return;
                        }

                        // The uid goes into preferences for later launches and into the shared
                        // header map. The map is passed to the next request only after this put,
                        // so getUserInfo already carries the new uid.
                        String uid = createApp.data.uid;
                        Save.instance.put("uid", uid);
                        ps.center.control.Constant.headerMap.put("uid", createApp.data.uid);
                        Http.with(getContext(), Url.getUserInfo).addHead(ps.center.control.Constant.headerMap).execute(new HttpCallBack() {
                            @Override
                            public void onSuccess(String json) {
                                loadingDialog.dismiss();
                                // An answer without user info goes the way a failed request
                                // goes.
                                if (!UserManager.keepUserInfo(json)) {
                                    onError(null);
                                    return;
                                }
                                // A broadcast rather than a direct upData call. It reaches this
                                // fragment's own UPDATE_USER_INFO case and every other registered
                                // listener.
                                DataChangeManager.get().change(Constant.UPDATE_USER_INFO, "");
                            }

                            @Override
                            public void onError(Exception e) {
                                loadingDialog.dismiss();
                                ToastUtils.show(getContext(), "登录失败");
                            }
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                        loadingDialog.dismiss();
                        ToastUtils.show(getContext(), "登录失败");
                    }
                });
                break;
            case WINDOW_SERVICE_CLOSE:
                // animationCheck flips the switch, so it is called only when the switch is on,
                // turning it off to match a closed service.
                if (onOffView.isOn) {
                    onOffView.animationCheck();
                }
                break;
            case WINDOW_STATUS_CHANGE:
                // The switch flips only when its state differs from the reported one. For example,
                // open=true with the switch already on changes nothing. A null or non-Boolean
                // payload would throw here.
                boolean open = (boolean) object;
                if (open) {
                    if (!onOffView.isOn) {
                        onOffView.animationCheck();
                    }
                } else {
                    if (onOffView.isOn) {
                        onOffView.animationCheck();
                    }
                }
                break;
        }
    }

    /**
     * Redraws the header and grid from UserManager.userInfo. It is called after getData succeeds
     * and on every UPDATE_USER_INFO event.
     */
    private void upData() {
        // The avatar is cropped to a circle, with a placeholder shown while it loads.
        Glide.with(getContext()).load(UserManager.userInfo.data.avatar).apply(new RequestOptions().circleCrop()).placeholder(R.mipmap.img_mine_icon_bg).into(iv_icon);
        nikename.setText(UserManager.userInfo.data.username);
        if (UserManager.userInfo.data.isVip) {
            tv_btn.setText("立即续费");
        } else {
            tv_btn.setText("立即试用");
        }
        if (UserManager.userInfo.data.isVip) {
            // 该到期时间戳表示永久会员
            if (UserManager.userInfo.data.vip_time == 4092595200L) {
                tv_status.setText("您已经是永久会员");
            } else {
                // vip_time is in seconds and Date expects milliseconds, so it is multiplied by
                // 1000L. For example, 1000 s becomes 1,000,000 ms. The result is formatted as
                // yyyy-MM-dd in the default time zone.
                String vip_time = "到期时间：" + getFromTime("yyyy-MM-dd", UserManager.userInfo.data.vip_time * 1000L);

                tv_status.setText(vip_time);
            }
        } else {
            tv_status.setText("会员专享20+项特权");
        }
        // Same tile rules as initData, rebuilt with the current sign-in state. The account tile
        // appears or disappears after login or logout.
        List<SettingModel> dataList = new ArrayList<>();
        SettingModel model1 = new SettingModel("使用教程", R.mipmap.img_my_setting1);
        SettingModel model2 = new SettingModel("侵权举报", R.mipmap.img_my_setting2);
        SettingModel model3 = new SettingModel("上传素材", R.mipmap.img_my_setting3);
        SettingModel model4 = new SettingModel("关于我们", R.mipmap.img_my_setting4);
        dataList.add(model1);
        dataList.add(model2);
        dataList.add(model3);
        dataList.add(model4);
        if (UserManager.userInfo.data.isSign) {
            SettingModel model5 = new SettingModel("账号管理", R.mipmap.img_my_setting5);
            dataList.add(model5);
        }
        SettingModel model6 = new SettingModel("检查更新", R.mipmap.img_my_setting6);
        dataList.add(model6);
        if (UserManager.appConfig.data.serviceNode.service.equals("1")) {
            SettingModel model7 = new SettingModel(UserManager.appConfig.data.serviceNode.service_tv, R.mipmap.img_my_setting7);
            dataList.add(model7);
        }
        if (UserManager.appConfig.data.serviceNode.online_service.equals("1")) {
            SettingModel model8 = new SettingModel(UserManager.appConfig.data.serviceNode.online_service_tv, R.mipmap.img_my_setting8);
            dataList.add(model8);
        }
        adapter.setNewData(dataList);
    }

    /**
     * Formats epoch milliseconds with a new SimpleDateFormat on each call, using the default
     * locale and time zone.
     */
    public static String getFromTime(String format, long longtime) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(new Date(longtime));
    }

    private void getData() {
        // keepUserInfo's result is not checked, so upData runs even when the response had no user
        // info and redraws from whatever UserManager holds. Errors leave the page as it was.
        Http.with(getContext(), Url.getUserInfo).addHead(ps.center.control.Constant.headerMap).execute(new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                UserManager.keepUserInfo(json);

                upData();
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    private void getUpdata() {
        // Sends the app's own version and the PACKET manifest metadata value.
        Http.with(getContext(), "https://api.example/api/sw/getIsNew")
                .addParams("version", Super.getSelfVersion())
                .addParams("packet", Super.getApplicationMeta("PACKET"))
                .execute(new HttpCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        UpdataBean updataBean = Json.toBean(json, UpdataBean.class);
                        // Joins the release notes one per line, each ending in a newline. An empty
                        // list gives an empty string.
                        StringBuffer info = new StringBuffer();
                        if (updataBean.data.list.size() > 0) {
                            for (int i = 0; i < updataBean.data.list.size(); i++) {
                                info.append(updataBean.data.list.get(i) + "\n");
                            }
                        }
                        // Only state "2" opens the update dialog. Any other state shows the
                        // already-latest toast. is_force "1" passes true as the dialog's flag, and
                        // any other value passes false.
                        if (updataBean.data.state.equals("2")) {
                            if (updataBean.data.is_force.equals("1")) {
                                VersionUpDataDialog versionUpdateDialog = new VersionUpDataDialog(getContext(), true, updataBean.data.url, updataBean.data.title, info.toString());
                                versionUpdateDialog.show();
                            } else {
                                VersionUpDataDialog versionUpdateDialog = new VersionUpDataDialog(getContext(), false, updataBean.data.url, updataBean.data.title, info.toString());
                                versionUpdateDialog.show();
                            }
                        } else {
                            ToastUtils.show(getContext(), "已经是最新版本");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataChangeManager.get().unregisterChangCallBack(this);
    }

    /**
     * Binds a SettingModel to item_mine_setting: the icon resource and the title text.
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

    /**
     * Tile data. icon doubles as the tile's identity in the click switch, so two tiles must never
     * share an icon.
     */
    public class SettingModel {
        public String title;
        public int icon;

        public SettingModel(String title, int icon) {
            this.title = title;
            this.icon = icon;
        }
    }
}
