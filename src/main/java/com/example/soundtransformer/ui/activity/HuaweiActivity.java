/*
 * Entry screen that asks for consent once. Without a stored isAgree flag it shows
 * PermissionDialog. On submit it stores the flag, starts the UMConfigure, TCAgent, CrashReport and
 * TTAdManagerHolder setup, then opens StartActivity. On exit it stores false and closes. With the
 * flag already stored it forwards straight to StartActivity, so the SDK setup here runs only on
 * the launch where consent is given.
 */
package com.example.soundtransformer.ui.activity;

import android.content.Intent;

import com.example.soundtransformer.R;
import ps.center.control.ui.start.StartActivity;
import com.example.soundtransformer.ad.TTAdManagerHolder;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.BaseDialog;
import ps.center.control.utils.Super;
import com.example.soundtransformer.ui.dialog.PermissionDialog;
import com.example.soundtransformer.utils.SPUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * 华为的初始化界面，启动界面
 */
public class HuaweiActivity extends BaseActivity {
    @Override
    protected int getLayout() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
        boolean isAgree = SPUtils.getBoolean("isAgree", false);
        if (!isAgree) {
            new PermissionDialog(this, new BaseDialog.Call() {
                @Override
                public void call(Object o) {
                    // o is compared with equals, so the dialog must pass a non-null result; any
                    // value other than submit or exit leaves this screen open.
                    if (o.equals("submit")) {
                        SPUtils.put("isAgree", true);
                        // The flag is read back right after being stored, so this block runs
                        // whenever the save took effect.
                        if (SPUtils.getBoolean("isAgree", false)) {
                            //初始化友盟
                            UMConfigure.preInit(HuaweiActivity.this.getApplicationContext(), Super.getApplicationMeta("YOUMENG_KEY"), "");
                            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);

                            //初始化talkingdata统计
                            // 设置true后，可以打开日志，方便调试
                            TCAgent.LOG_ON = true;
                            TCAgent.init(Super.getContext(), Super.getApplicationMeta("TD_KEY"), Super.getApplicationMeta("UMENG_CHANNEL"));
                            TCAgent.setReportUncaughtExceptions(true);
                            //接入穿山甲
                            initCsj();
                            //初始化bugly
                            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                        }
                        // Both paths end by opening StartActivity with no transition and closing
                        // this screen.
                        startActivity(new Intent(HuaweiActivity.this, StartActivity.class));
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
            startActivity(new Intent(HuaweiActivity.this, StartActivity.class));
            overridePendingTransition(0, 0);
            finish();
        }
    }

    @Override
    protected void initData() {

    }
    private void initCsj() {
        // Ad SDK setup is handed to TTAdManagerHolder with this activity.
        TTAdManagerHolder.init(this);
    }

    @Override
    protected void setListener() {

    }
}
