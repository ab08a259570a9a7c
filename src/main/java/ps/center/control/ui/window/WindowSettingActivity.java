/*
 * Settings screen for the floating window: a switch that starts or stops WindowService, plus rows
 * that open dialogs for the delay time, the voice effect and the effect backing. The switch's
 * click gate checks VIP status, overlay permission and four runtime permissions in turn. Its
 * checkbox callback saves isWindowShow and starts or stops the service according to
 * WindowService.isStart. The activity registers with DataChangeManager in initData and unregisters
 * in onDestroy, so a WINDOW_SERVICE_CLOSE from the service's close button turns the switch off.
 */
package ps.center.control.ui.window;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import ps.center.control.R;
import ps.center.control.manager.PayManager;
import ps.center.control.manager.UserManager;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeCallBack;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.dialog.SelectWindowVoiceBgDialog;
import ps.center.control.ui.dialog.SelectWindowVoiceDialog;
import ps.center.control.ui.dialog.SelectWindowVoiceDownTimeDialog;
import ps.center.control.ui.dialog.Time3Dialog;
import ps.center.control.ui.dialog.WindowPermissionDialog;
import ps.center.control.ui.layout.OnOffView;
import ps.center.control.ui.mine.TeachActivity;
import ps.center.control.utils.Permission;
import ps.center.control.utils.Save;

/**
 * 悬浮窗配置
 */
public class WindowSettingActivity extends BaseActivity implements DataChangeCallBack {
    private ImageView back_btn;
    private OnOffView onOffView;
    private TextView select_time;
    private RelativeLayout setting_down_time, setting_voice_select, setting_voice_bg_select;
    /**
     * Mirrors the saved isWindowShow value and the switch state.
     */
    private boolean showWindow = false;
    /**
     * Delay in seconds, 2 when nothing has been saved.
     */
    private int selectTime = 2;
    private Permission permission;

    @Override
    protected int getLayout() {
        return R.layout.activity_window_setting;
    }

    @Override
    protected void initView() {
        back_btn = findViewById(R.id.back_btn);
        onOffView = findViewById(R.id.onOffView);
        select_time = findViewById(R.id.select_time);
        setting_down_time = findViewById(R.id.setting_down_time);
        setting_voice_select = findViewById(R.id.setting_voice_select);
        setting_voice_bg_select = findViewById(R.id.setting_voice_bg_select);
    }

    @Override
    protected void initData() {
        permission = Permission.newInstance(this, this);
        // isWindowShow is also written by WindowService on close, so the switch reflects a close
        // made from the overlay.
        showWindow = Save.instance.getBoolean("isWindowShow", false);
        onOffView.setOn(showWindow);
        selectTime = Save.instance.getInt("windowVoicePlayDowntime", 2);
        // The label shows the saved delay, 2 seconds by default.
        select_time.setText(String.format("当前延时时间：%s秒", selectTime));
        DataChangeManager.get().registerChangCallBack(this);
    }

    @Override
    protected void setListener() {
        back_btn.setOnClickListener(v -> finish());
        findViewById(R.id.help_btn).setOnClickListener(v -> startActivity(new Intent(this, TeachActivity.class)));
        setting_down_time.setOnClickListener(v -> {
            // The dialog's callback refreshes the label with the chosen value.
            SelectWindowVoiceDownTimeDialog selectWindowVoiceDownTimeDialog = new SelectWindowVoiceDownTimeDialog(this, select -> {
                select_time.setText(String.format("当前延时时间：%s秒", select));
            });
            selectWindowVoiceDownTimeDialog.show();
        });
        // Returns false on every path that opens a payment dialog, a permission dialog or a
        // permission request, and true once all checks pass.
        onOffView.setOnClick(() -> {
            // Non-VIP users get Time3Dialog, and a "submit" result opens payment.
            if (!UserManager.userInfo.data.isVip) {
                new Time3Dialog(this, result -> {
                    if (result.equals("submit")) {
                        PayManager.goPay(this);
                    }
                }).show();
                return false;
            } else {
                // When overlay drawing is missing, startLevitationService shows its permission
                // dialog and returns false.
                if (!checkWindowPermission()) return false;
                if (permission.check(Manifest.permission.WRITE_EXTERNAL_STORAGE) != Permission.Status.OK
                        || permission.check(Manifest.permission.READ_EXTERNAL_STORAGE) != Permission.Status.OK
                        || permission.check(Manifest.permission.RECORD_AUDIO) != Permission.Status.OK
                        || permission.check(Manifest.permission.WAKE_LOCK) != Permission.Status.OK) {
                    // Below API 23 runtime requests do not exist, so the gate falls through to
                    // true.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WAKE_LOCK
                        }, 200);
                        return false;
                    }
                }
            }
            return true;
        });
        // The new on-state is taken as the inverse of checked and saved before the service is
        // started or stopped.
        onOffView.setCheckBoxCall(checked -> {
            showWindow = !checked;
            Save.instance.put("isWindowShow", showWindow);
            if (showWindow) {
                // The isStart guard avoids starting a running service or stopping a stopped one;
                // either change broadcasts WINDOW_STATUS_CHANGE with the new state and calls
                // getBase.
                if (!WindowService.isStart) {
                    startService(new Intent(this, WindowService.class));
                    DataChangeManager.get().change(Constant.WINDOW_STATUS_CHANGE, true);
                    getBase();
                }
            } else {
                if (WindowService.isStart) {
                    stopService(new Intent(this, WindowService.class));
                    DataChangeManager.get().change(Constant.WINDOW_STATUS_CHANGE, false);
                    getBase();
                }
            }
        });
        //选择音效
        setting_voice_select.setOnClickListener(v -> {
            SelectWindowVoiceDialog selectWindowVoiceDialog = new SelectWindowVoiceDialog(this, false, select -> {

            });
            selectWindowVoiceDialog.show();
        });
        //选择音效底板
        setting_voice_bg_select.setOnClickListener(view -> {
            SelectWindowVoiceBgDialog selectWindowVoiceBgDialog = new SelectWindowVoiceBgDialog(this, false, select -> {

            });
            selectWindowVoiceBgDialog.show();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (permission.checkResult(permissions, grantResults)) {
            case OK:
                break;
            case EVER_NO:
                break;
            case NO:
                break;
        }
    }

    /**
     * Kept as a named check for the switch gate; it only delegates.
     */
    private boolean checkWindowPermission() {
        return startLevitationService();
    }

    /**
     * 申请悬浮窗权限
     */
    public boolean startLevitationService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                WindowPermissionDialog windowPermissionDialog = new WindowPermissionDialog(this, isSure -> {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 0);
                });
                windowPermissionDialog.show();
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataChangeManager.get().unregisterChangCallBack(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the overlay settings screen, which returns no grant result, so
        // permission is re-read through canDrawOverlays.
        if (requestCode == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void change(Constant field, Object values) {
        // The service has already saved isWindowShow as false; a switch that is on is animated off
        // to match, and one that is off stays off.
        if (field == Constant.WINDOW_SERVICE_CLOSE && onOffView.isOn) {
            onOffView.animationCheck();
        }
    }
}
