/*
 * Runs the splash screen and the start-up chain that ends in the next screen. While four images
 * fade in one after another, getConfig fetches the app config. showPermissionDialog may then ask
 * for the phone-state permission, jumpUserInfo creates the app user and getUserInfo loads it.
 * After that the splash ad is shown or skipped, and loadAdOver opens the guide or MainActivity and
 * closes this screen. The steps that make requests start the next step from their callbacks, and
 * config, user and uid end up in UserManager's static fields, Save and Constant.headerMap.
 */
package ps.center.control.ui.start;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import ps.center.control.Constant;
import ps.center.control.R;
import ps.center.control.ad.GMAdManagerHolder;
import ps.center.control.ad.StartAdUtil;
import ps.center.control.manager.PayManager;
import ps.center.control.manager.UserManager;
import ps.center.control.model.http.Config;
import ps.center.control.model.http.CreateApp;
import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.okhttp.Url;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.BaseDialog;
import ps.center.control.ui.dialog.PermissionDialog;
import ps.center.control.ui.main.MainActivity;
import ps.center.control.utils.Json;
import ps.center.control.utils.Save;
import ps.center.control.utils.Super;
import ps.center.control.utils.UmengUtil;

public class StartActivity extends BaseActivity {

    private FrameLayout ad_layout;
    private PermissionDialog permissionDialog;
    private LinearLayout textAnimation;
    private ImageView animation1, animation2, animation3, animation4;

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {
        ad_layout = findViewById(R.id.ad_layout);
        textAnimation = findViewById(R.id.textAnimation);
        animation1 = findViewById(R.id.animation1);
        animation2 = findViewById(R.id.animation2);
        animation3 = findViewById(R.id.animation3);
        animation4 = findViewById(R.id.animation4);
    }

    @Override
    protected void initData() {
        // The dialog reports the user's choice through permissionCallBack, which is declared
        // further down as a field.
        permissionDialog = new PermissionDialog(this, permissionCallBack);
        getConfig();

        // The text block fades in over 1000 ms alongside the first image and is made visible when
        // its fade starts.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                textAnimation.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        textAnimation.startAnimation(alphaAnimation);

        startAnimation1();
    }

    /**
     * 是否拉取了无用户config
     */
    private boolean isPullNoCenterConfig = false;

    /**
     * First link of a chain in which each fade lasts 1000 ms and its end starts the next one. The
     * four images therefore start fading in at about 0, 1, 2 and 3 seconds, and startAnimation4
     * ends the chain.
     */
    public void startAnimation1() {
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
        alphaAnimation1.setDuration(1000);
        alphaAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animation1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startAnimation2();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation1.startAnimation(alphaAnimation1);
    }

    public void startAnimation2() {
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
        alphaAnimation2.setDuration(1000);
        alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animation2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startAnimation3();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation2.startAnimation(alphaAnimation2);
    }

    public void startAnimation3() {
        AlphaAnimation alphaAnimation3 = new AlphaAnimation(0, 1);
        alphaAnimation3.setDuration(1000);
        alphaAnimation3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animation3.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startAnimation4();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation3.startAnimation(alphaAnimation3);
    }

    public void startAnimation4() {
        AlphaAnimation alphaAnimation4 = new AlphaAnimation(0, 1);
        alphaAnimation4.setDuration(1000);
        alphaAnimation4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animation4.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation4.startAnimation(alphaAnimation4);
    }

    /**
     * 获取配置参数
     */
    private void getConfig() {
        // An empty stored uid means no app user has been created yet, so the config comes from the
        // node list, which needs only app id and channel.
        if (Save.instance.getString("uid", "").equals("")) {// 从未创建用户
            Http.with(this, "https://config.example/api/nodejson/list")
                    .addHead(Constant.headerMap)
                    .addParams("appid", Super.getApplicationMeta("CENTER_APP_ID"))
                    .addParams("channel_num", Super.getApplicationMeta("PACKET"))
                    .execute(new GoOnCallBack() {
                        @Override
                        public void onSuccess(String s) {
                            Config config = Json.toBean(s, Config.class);
                            if (config != null) {
                                UserManager.appConfig = config;

                                // Set only when the node-list answer parses, and getUserInfo then
                                // pulls the per-user config once a uid exists; a failed first pull
                                // skips that later re-pull.
                                isPullNoCenterConfig = true;
                            }

                            // Runs on every outcome, so the start goes on; when nothing parsed,
                            // appConfig keeps whatever it held before.
                            showPermissionDialog();
                        }
                    });
        } else {
            // A stored uid asks the center config with packet, uid, version and app id headers.
            Http.with(this, Url.getCenterConfig)
                    .addHead("packet", Super.getApplicationMeta("PACKET"))
                    .addHead("uid", Save.instance.getString("uid", ""))
                    .addHead("version", Super.getSelfVersion())
                    .addHead("app_id", Super.getApplicationMeta("CENTER_APP_ID"))
                    .execute(new GoOnCallBack() {
                        @Override
                        public void onSuccess(String s) {
                            Config config = Json.toBean(s, Config.class);

                            if (config != null) {
                                // A code other than 200 (300: no such user) falls back to the
                                // node-list config. A 200 response is used as is.
                                if (config.code != 200) {
                                    Http.with(StartActivity.this, "https://config.example/api/nodejson/list")
                                            .addHead(Constant.headerMap)
                                            .addParams("appid", Super.getApplicationMeta("CENTER_APP_ID"))
                                            .addParams("channel_num", Super.getApplicationMeta("PACKET"))
                                            .execute(new GoOnCallBack() {
                                                @Override
                                                public void onSuccess(String s) {
                                                    Config config = Json.toBean(s, Config.class);
                                                    if (config != null) {
                                                        UserManager.appConfig = config;
                                                    }

                                                    showPermissionDialog();
                                                }
                                            });
                                } else {
                                    UserManager.appConfig = config;

                                    showPermissionDialog();
                                }
                            } else {
                                // An answer that does not parse falls back to the node list as
                                // well.
                                Http.with(StartActivity.this, "https://config.example/api/nodejson/list")
                                        .addHead(Constant.headerMap)
                                        .addParams("appid", Super.getApplicationMeta("CENTER_APP_ID"))
                                        .addParams("channel_num", Super.getApplicationMeta("PACKET"))
                                        .execute(new GoOnCallBack() {
                                            @Override
                                            public void onSuccess(String s) {
                                                Config config = Json.toBean(s, Config.class);
                                                if (config != null) {
                                                    UserManager.appConfig = config;
                                                }

                                                showPermissionDialog();
                                            }
                                        });
                            }
                        }
                    });
        }
    }

    /**
     * 弹出权限弹框
     */
    private void showPermissionDialog() {
        // A stored value of 0, which is also the default when the key is missing, always shows the
        // dialog. Otherwise Android 6.0 (API 23) and up show it only while READ_PHONE_STATE is not
        // granted. Older versions, which have no runtime permission requests, go straight on.
        if (Save.instance.getLong("startPermissionDialogFirstShowTime", 0L) == 0L) {
            permissionDialog.show();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    permissionDialog.show();
                } else {
                    jumpUserInfo();
                }
            } else {
                jumpUserInfo();
            }
        }
    }

    /**
     * 友盟
     */
    private void jumpUserInfo() {
        // UmengUtil hands over headers, brand and OS version through the callback. The uid
        // returned by createApp is stored both persistently and in Constant.headerMap, and
        // getUserInfo must run after that because it sends headerMap.
        UmengUtil umengUtil = new UmengUtil(StartActivity.this, (head, brand, version) -> {
            Http.with(StartActivity.this, Url.createApp)
                    .addParams("mobile_brand", brand)
                    .addHead(head)
                    .addParams("mobile_os_version", version)
                    .execute(new GoOnCallBack() {
                        @Override
                        public void onSuccess(String s) {
                            CreateApp createApp = Json.toBean(s, CreateApp.class);
                            // An answer without a uid keeps the stored one, if any.
                            if (createApp != null && createApp.data != null) {
                                Save.instance.put("uid", createApp.data.uid);
                                Constant.headerMap.put("uid", createApp.data.uid);
                            }

                            // Runs even when the answer carried no uid, so getUserInfo then sends
                            // whatever uid headerMap already holds.
                            getUserInfo();
                        }
                    });
        });
        umengUtil.build();
    }

    /**
     * 获取用户信息
     */
    final void getUserInfo() {
        Http.with(this, Url.getUserInfo)
                .addHead(Constant.headerMap).execute(new GoOnCallBack() {
            @Override
            public void onSuccess(String s) {
                // Hands the raw answer to UserManager; loadAdOver and GuideFragment later read
                // UserManager.userInfo.data.isVip.
                UserManager.keepUserInfo(s);

                /// 这里拉一次
                if (isPullNoCenterConfig) {
                    // On a first start the node-list config is in use. Now that a uid exists, the
                    // per-user config is asked once more, and it replaces the node-list one only
                    // when the code is 200.
                    Http.with(StartActivity.this, Url.getCenterConfig)
                            .addHead("packet", Super.getApplicationMeta("PACKET"))
                            .addHead("uid", Save.instance.getString("uid", ""))
                            .addHead("version", Super.getSelfVersion())
                            .addHead("app_id", Super.getApplicationMeta("CENTER_APP_ID"))
                            .execute(new HttpCallBack() {
                                @Override
                                public void onSuccess(String s) {
                                    Config config = Json.toBean(s, Config.class);
                                    if (config != null) {
                                        if (config.code == 200) {
                                            UserManager.appConfig = config;
                                        }
                                    }
                                }
                            });
                }

                // A startAdShow of "1" skips the splash ad and goes on at once. Any other value
                // shows the ad, with loadAdOver passed to StartAdUtil as its callback.
                if (UserManager.appConfig.data.adNode.startAdShow.equals("1")) {
                    loadAdOver();
                } else {
                    loadAd();
                }
            }
        });
    }

    /**
     * 权限弹框回调
     */
    private final BaseDialog.Call permissionCallBack = text -> {
        // Any text other than "submit" skips the request and goes on without the permission.
        permissionDialog.dismiss();
        if (text.equals("submit")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The answer arrives in onRequestPermissionsResult; below Android 6.0 there is
                // nothing to request at runtime.
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 200);
            } else {
                jumpUserInfo();
            }
        } else {
            jumpUserInfo();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Goes on for any request code and whether the permission was granted or denied.
        jumpUserInfo();
    }

    /**
     * 加载开屏广告
     */
    private void loadAd() {
        // The ad SDK is set up here, on the ad path only.
        GMAdManagerHolder.init(this);
        StartAdUtil txAdUtil = new StartAdUtil();
        txAdUtil.show(this, ad_layout, this::loadAdOver);
    }

    private void loadAdOver() {
        // isFirst defaults to true, and GuideFragment's last button sets it to false, so every
        // start before that shows the guide. Later starts open MainActivity, with the payment page
        // on top for users who are not VIP.
        if (Save.instance.getBoolean("isFirst", true)) {// 第一次进去
            startActivity(new Intent(this, StartGuideActivity.class));
        } else {
            if (!UserManager.userInfo.data.isVip) {
                startActivity(new Intent(this, MainActivity.class));
                PayManager.goPayTwo(this);
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
        }
        // Closing the splash keeps Back from returning to it.
        finish();
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_start;
    }

    /**
     * A request of the start's chain whose error goes the way an answer that does not parse goes,
     * so the start goes on.
     */
    private abstract static class GoOnCallBack extends HttpCallBack {
        @Override
        public void onError(Exception e) {
            onSuccess("");
        }
    }
}
