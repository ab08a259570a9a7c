/*
 * Starts the app behind a consent step: the stored "isAgree" flag decides whether PermissionDialog
 * appears or the app goes straight to AdActivity. The dialog's "submit" result stores the flag,
 * brings up the analytics, crash-report and ad SDKs, and moves on. "exit" stores false and closes.
 * initPermission holds a runtime request for the recording and storage permissions with its own
 * handling of grant, partial grant and denial.
 */
package com.example.soundtransformer.ui.activity;

import android.Manifest;
import android.content.Intent;

import com.example.soundtransformer.R;
import com.example.soundtransformer.ad.TTAdManagerHolder;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.BaseDialog;
import ps.center.control.utils.Super;
import com.example.soundtransformer.ui.dialog.PermissionDialog;
import com.example.soundtransformer.utils.SPUtils;
import ps.center.control.utils.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

/**
 * 权限页
 */
public class PermissionActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_permission;
    }

    @Override
    protected void initView() {
        // A missing value counts as not agreed, so the dialog appears on the first start and after
        // "exit" has stored false. Once agreed, the app moves straight on to AdActivity.
        if (!SPUtils.getBoolean("isAgree", false)) {
            new PermissionDialog(this, new BaseDialog.Call() {
                @Override
                public void call(Object o) {
                    // The analytics, crash-report and ad SDKs are started only after consent is
                    // given here (on later starts, the ad SDK alone). Only then does the app move
                    // on to AdActivity.
                    if (o.equals("submit")) {
                        // The flag is written before it is read back, so the next start takes the
                        // else branch and skips the dialog.
                        SPUtils.put("isAgree", true);
                        if (SPUtils.getBoolean("isAgree", false)) {
                            //初始化友盟
                            UMConfigure.preInit(getApplicationContext(), Super.getApplicationMeta("YOUMENG_KEY"), "");
                            //设置页面采集模式
                            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
                            TCAgent.LOG_ON = true;
                            //初始化
                            TCAgent.init(Super.getContext(), Super.getApplicationMeta("TD_KEY"), Super.getApplicationMeta("UMENG_CHANNEL"));
                            //错误上报设置
                            TCAgent.setReportUncaughtExceptions(true);
                            initCsj();
                            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                        }
                        startActivity(new Intent(PermissionActivity.this, AdActivity.class));
                        // Passing 0 for both animations makes the switch to AdActivity instant,
                        // and finish() takes this screen off the back stack.
                        overridePendingTransition(0, 0);
                        finish();
                    }
                    if (o.equals("exit")) {
                        SPUtils.put("isAgree", false);
                        finish();
                    }
                }
            }).show();
        } else {
            // Only the ad SDK is set up on later starts; the analytics and crash-report calls
            // above run only in the consent path.
            initCsj();
            startActivity(new Intent(PermissionActivity.this, AdActivity.class));
            overridePendingTransition(0, 0);
            finish();
        }

    }


    private void initPermission() {
        // Asks for microphone and external storage read and write permissions in one request.
        XXPermissions.with(this)
                .permission(Manifest.permission.RECORD_AUDIO)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Only a full grant moves on to AdActivity; a partial grant shows a toast
                        // and stays on this screen.
                        if (all) {
                            startActivity(new Intent(PermissionActivity.this, AdActivity.class));
                            overridePendingTransition(0, 0);
                            finish();
                        } else {
                            ToastUtils.show(PermissionActivity.this, "获取部分权限成功，但部分权限未正常授予");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never means at least one permission is permanently denied, so the app's
                        // system permission settings are opened for the user to grant it by hand.
                        if (never) {
                            ToastUtils.show(PermissionActivity.this, "被永久拒绝授权，请手动授予");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(PermissionActivity.this, permissions);
                        } else {
                            ToastUtils.show(PermissionActivity.this, "获取权限失败");
                        }

                    }

                });
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }


    private void initCsj() {
        // Passes this activity as the context for the ad SDK setup held in TTAdManagerHolder.
        TTAdManagerHolder.init(this);
    }

}
