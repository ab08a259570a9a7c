/*
 * Shows a support number passed in by the caller and lets the user copy it. initView finds the two
 * text views, initData writes the number into one of them, and setListener wires the copy view and
 * the close button, so both of those rely on initView having run first.
 */
package ps.center.control.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import ps.center.control.R;
import ps.center.control.ui.BaseDialog;
import ps.center.control.utils.ToastUtils;

//客服弹窗
public class ServiceDialog extends BaseDialog {

    private TextView service_number;
    private TextView copy_service_number;

    /**
     * Set once by the constructor and used twice, as the shown label and as the clipboard text; a
     * null value shows up in the label as "null".
     */
    private String serviceCode;

    public ServiceDialog(Context context, String serviceCode) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__up__center);
        this.serviceCode = serviceCode;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog__service;
    }

    @Override
    protected void initView() {
        service_number = findViewById(R.id.service_number);
        copy_service_number = findViewById(R.id.copy_service_number);
    }

    @Override
    protected void initData() {
        service_number.setText("官方客服号: " + serviceCode);
    }

    @Override
    protected void setListener() {
        copy_service_number.setOnClickListener(v -> {
            try {
                // Any exception from the clipboard is swallowed, so the toast and dismiss below
                // still run.
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(null, serviceCode);
                clipboardManager.setPrimaryClip(clipData);
            } catch (Exception ignored) {

            }
            // The Handler binds to the click thread's looper, and the toast is posted 200 ms
            // later, after dismiss below has already run.
            new Handler().postDelayed(() -> ToastUtils.show(getContext(), "复制成功, 前往微信添加吧"), 200);
            dismiss();
        });
        findViewById(R.id.close_btn).setOnClickListener(v -> {
            dismiss();
        });
    }
}
