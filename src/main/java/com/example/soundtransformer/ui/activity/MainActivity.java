/*
 * Runs the main screen. On start it registers for change events, shows the home tab, starts the
 * overlay service if MusicViewModel enables it, and asks for fine location. It then sends non-VIP
 * users to the pay screen and checks for an app update. Tab taps swap two fragments that are
 * created once and hidden or shown inside R.id.frame, and changeColor highlights the chosen tab.
 * Overlay permission goes to the system settings screen with request code 0 and comes back in
 * onActivityResult, which starts the service. A WeChat code event is turned into a login that
 * stores the uid and fetches user info without closing the screen.
 */
package com.example.soundtransformer.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.example.soundtransformer.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.utils.Super;
import com.example.soundtransformer.bean.CreateApp;
import com.example.soundtransformer.bean.UpdataBean;
import com.example.soundtransformer.bean.UserInfo;
import com.example.soundtransformer.http.Http;
import com.example.soundtransformer.http.HttpLibResult;
import com.example.soundtransformer.http.HttpManager;
import ps.center.control.manager.PayManager;
import ps.center.control.manager.UserManager;
import ps.center.control.ui.dialog.LoadingDialog;
import ps.center.control.ui.dialog.VersionUpDataDialog;
import com.example.soundtransformer.ui.fragment.HomeFragment;
import com.example.soundtransformer.ui.fragment.MyFragment;
import com.example.soundtransformer.ui.service.LevitationService;
import ps.center.control.pos.DataChanger.DataChangeCallBack;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeManager;
import com.example.soundtransformer.utils.SPUtils;
import ps.center.control.utils.ToastUtils;
import com.example.soundtransformer.viewModel.MusicViewModel;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Main screen: two bottom tabs backed by lazily created fragments, a centre button to
 * DiyVoiceActivity, the overlay service, an update check, and WeChat login events (GET_WE_CHAT_CODE).
 */
public class MainActivity extends BaseActivity implements DataChangeCallBack {

    private TextView btn_home, btn_my;
    private HomeFragment homeFragment;
    private MyFragment myFragment;
    private LinearLayout ll_home, ll_my;
    private ImageView btn_center;
    private ImageView iv_btn_home, iv_btn_my;
    private boolean doubleback = false;

    private LoadingDialog loadingDialog;
    /**
     * Storage permissions the centre button checks before opening DiyVoiceActivity; when they are
     * not granted, initPermission asks for them instead.
     */
    String[] permissions = {
            Permission.WRITE_EXTERNAL_STORAGE,
            Permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_main_old;
    }

    @Override
    protected void initView() {
        // Registered here and removed in onDestroy, so change() receives WeChat codes while this
        // screen exists.
        DataChangeManager.get().registerChangCallBack(this);
        setBarColor(0, true);
        btn_home = findViewById(R.id.btn_home);
        btn_my = findViewById(R.id.btn_my);
        btn_center = findViewById(R.id.btn_center);
        iv_btn_home = findViewById(R.id.iv_btn_home);
        iv_btn_my = findViewById(R.id.iv_btn_my);
        ll_home = findViewById(R.id.ll_home);
        ll_my = findViewById(R.id.ll_my);
        // The home tab is shown first; changeColor is not called here and runs only on tab clicks.
        showHomeFragment();
        //开启悬浮窗
        if (MusicViewModel.getInstance().isLev()){
            startLevitationService();
        }
        //申请定位权限
        XXPermissions.with(this)
                .permission(Permission.ACCESS_FINE_LOCATION)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        // A partial grant only shows a toast; nothing else in this class reads the
                        // location result.
                        if (!allGranted) {
                            ToastUtils.show(MainActivity.this, "获取部分权限成功，但部分权限未正常授予");
                            return;
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        if (doNotAskAgain) {
                            ToastUtils.show(MainActivity.this, "被永久拒绝授权，请手动授予");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(MainActivity.this, permissions);
                        } else {
                            ToastUtils.show(MainActivity.this, "获取权限失败");
                        }
                    }
                });
    }

    private void getUpdata() {
        //版本更新
        Http.get().getUpData(Super.getSelfVersion(),
                Super.getApplicationMeta("PACKET"), new HttpLibResult<UpdataBean>() {
                    @Override
                    public void success(UpdataBean bean) {
                        StringBuffer buffer = new StringBuffer();
                        // Each entry of bean.list becomes one line ending in a newline, so entries
                        // a and b give "a\nb\n".
                        if (bean.list.size() > 0) {
                            for (int i = 0; i < bean.list.size(); i++) {
                                buffer.append(bean.list.get(i) + "\n");
                            }
                        }
                        // Only state "2" shows the dialog; is_force "1" passes true as the
                        // dialog's second argument, and any other value passes false.
                        if (bean.state.equals("2")) {
                            if (bean.is_force.equals("1")) {
                                new VersionUpDataDialog(MainActivity.this, true, bean.url, bean.title, buffer.toString()).show();
                            } else {
                                new VersionUpDataDialog(MainActivity.this, false, bean.url, bean.title, buffer.toString()).show();
                            }
                        }
                    }

                    @Override
                    public void over() {

                    }
                });
    }

    /**
     * 开启悬浮窗服务
     */
    public void startLevitationService() {
        // isStarted prevents a second start of the service.
        if (LevitationService.isStarted) {
            return;
        }
        //判断当前版本号，如果大于等于23(android 6.0)需要动态授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //如果未授予权限
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "当前无权限，请授权", Toast.LENGTH_SHORT).show();
                //申请权限
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 0);
            }
            //如果已经授权，开启悬浮窗
            else {
                startService(new Intent(this, LevitationService.class));
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The grant is read again from Settings.canDrawOverlays; resultCode is not consulted.
        if (requestCode == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
                    startService(new Intent(this, LevitationService.class));
                }
            }

        }
    }

    @Override
    protected void initData() {
        //判断是否不是vip，如果不是，就进入内购页面
        if (!UserManager.userInfo.data.isVip) {
            PayManager.goPayTwo(this);
        }
        getUpdata();
    }

    @Override
    protected void setListener() {
        ll_home.setOnClickListener(v -> {
            showHomeFragment();
            changeColor(1);
        });
        btn_center.setOnClickListener(v -> {
            // After initPermission grants the permissions, nothing opens DiyVoiceActivity
            // automatically; the user has to tap again.
            if (XXPermissions.isGranted(MainActivity.this, permissions)){
                startActivity(new Intent(MainActivity.this, DiyVoiceActivity.class));
            }else {
                initPermission();
            }

        });
        ll_my.setOnClickListener(v -> {
            showMyFragment();
            changeColor(2);
        });
    }

    /**
     * The fragment is created and added to R.id.frame once, then reused. hideAllFragments commits
     * its hide transaction before this one commits, so the show is applied after both are hidden.
     */
    private void showHomeFragment() {
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        if (homeFragment == null) {
            // Created and added to R.id.frame only on the first call; later calls just show the
            // existing instance.
            homeFragment = (HomeFragment) HomeFragment.newInstance("msg");
            mTransaction.add(R.id.frame, homeFragment);
        }
        hideAllFragments();
        mTransaction.show(homeFragment);
        mTransaction.commit();
    }

    private void showMyFragment() {
        // Works like showHomeFragment, for the second tab.
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        if (myFragment == null) {
            myFragment = (MyFragment) MyFragment.newInstance("msg");
            mTransaction.add(R.id.frame, myFragment);
        }
        hideAllFragments();
        mTransaction.show(myFragment);
        mTransaction.commit();
    }

    public void hideAllFragments() {
        // Hides whichever tab fragments exist in a transaction of its own; a null fragment has not
        // been created yet and is skipped.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
        transaction.commit();
    }

    private void changeColor(int btnPath) {
        // Both tabs are first reset to gray text and their off icons, then the selected one is
        // lit: 1 lights home, 2 lights my, and any other value leaves both off.
        btn_home.setTextColor(getResources().getColor(R.color.gray));
        iv_btn_home.setImageResource(R.mipmap.main_img_vioce_bag_off);
        btn_my.setTextColor(getResources().getColor(R.color.gray));
        iv_btn_my.setImageResource(R.mipmap.main_img_my_off);

        if (btnPath == 1) {
            btn_home.setTextColor(getResources().getColor(R.color.white));
            iv_btn_home.setImageResource(R.mipmap.main_img_vioce_bag_on);
        }
        if (btnPath == 2) {
            btn_my.setTextColor(getResources().getColor(R.color.white));
            iv_btn_my.setImageResource(R.mipmap.main_img_my_on);
        }
    }

    /**
     * Only GET_WE_CHAT_CODE (a WeChat code) is handled here. The screen stays open after login.
     */
    @Override
    public void change(Constant type, Object object) {
        // The loading dialog is created once and reused for later codes; object must be non-null
        // because toString() is called on it.
        if (type == Constant.GET_WE_CHAT_CODE) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
            Http.get().weChatLogin(object.toString(), new HttpLibResult<CreateApp>() {
                @Override
                public void success(CreateApp result) {
                    String uid = result.getUid();
                    SPUtils.put("uid", uid);
                    HttpManager.get().updateHeader("uid", uid);
                    Http.get().getUserInfo(new HttpLibResult<UserInfo>() {
                        @Override
                        public void success(UserInfo bean) {
                            // Broadcasting UPDATE_USER_INFO lets other listeners react, and an
                            // open LoginSMSActivity closes itself on it.
                            DataChangeManager.get().change(Constant.UPDATE_USER_INFO, "loginOk");
                            SPUtils.put("isLogin", true);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastUtils.show(MainActivity.this, "登录成功");
                        }

                        @Override
                        public void over() {

                        }
                    });
                }

                @Override
                public void over() {

                }
            });
        }
    }

    private long exitTime = 0;

    //双击退出App
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press more than 2000 ms after the recorded time shows a toast and records the
            // new time, while one within 2000 ms goes to super. For example, presses at t and
            // t+1500 ms reach super, while presses at t and t+2500 ms both show the toast.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.show(this, "再按一次退出APP");
                exitTime = System.currentTimeMillis();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            // Skipping super for the first press is what keeps the activity from closing.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initView.
        DataChangeManager.get().unregisterChangCallBack(this);
    }

    public void initPermission() {
        // Asks for audio recording together with storage read and write. The result only shows
        // toasts, and a permanent denial opens the app's permission settings page.
        XXPermissions.with(this)
                .permission(Permission.RECORD_AUDIO)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {

                 @Override
                 public void onGranted(List<String> permissions, boolean allGranted) {
                     if (allGranted) {
                         ToastUtils.show(MainActivity.this, "权限获取成功");
                     }else {
                         ToastUtils.show(MainActivity.this, "获取部分权限成功，但部分权限未正常授予");
                     }
                 }

                 @Override
                 public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                     if (doNotAskAgain) {
                         ToastUtils.show(MainActivity.this, "被永久拒绝授权，请手动授予");
                         // 如果是被永久拒绝就跳转到应用权限系统设置页面
                         XXPermissions.startPermissionActivity(MainActivity.this, permissions);
                     } else  {
                         ToastUtils.show(MainActivity.this, "获取权限失败");
                     }
                 }

             });

    }
}
