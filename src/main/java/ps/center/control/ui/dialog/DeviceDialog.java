/*
 * The dialog runs through BaseDialog's hooks in order: initView finds the two labels and the close
 * button, initData fills them from Super.getAndroidID and the saved uid, and setListener makes the
 * button dismiss the dialog.
 */
package ps.center.control.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import ps.center.control.R;
import ps.center.control.ui.BaseDialog;
import ps.center.control.utils.Save;
import ps.center.control.utils.Super;

/**
 * Shows this device's id and the user's uid, for support (FeedbackActivity, text starting with 设备).
 */
public class DeviceDialog extends BaseDialog {
    private TextView device_id;
    private TextView user_id;
    private TextView close_btn;

    public DeviceDialog(Context context, boolean cancelable) {
        // cancelable is passed straight through, so whoever opens the dialog decides whether the
        // back key closes it.
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__min__max, cancelable);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_device;
    }

    @Override
    protected void initView() {
        device_id = findViewById(R.id.device_id);
        user_id = findViewById(R.id.user_id);
        close_btn = findViewById(R.id.close_btn);
    }

    @Override
    protected void initData() {
        device_id.setText("设备ID：" + Super.getAndroidID(getContext()));
        // With no saved uid, the label ends right after its prefix.
        user_id.setText("用户ID：" + Save.instance.getString("uid", ""));
    }

    @Override
    protected void setListener() {
        close_btn.setOnClickListener(v -> dismiss());
    }
}
