/*
 * Asks the user to confirm through two buttons. cancel only closes the dialog, while submit closes
 * it and then calls Call.call with an empty string.
 */
package ps.center.control.ui.dialog;

import android.content.Context;
import android.widget.Button;

import ps.center.control.R;
import ps.center.control.ui.BaseDialog;

/**
 * 悬浮窗权限申请
 */
public class WindowPermissionDialog extends BaseDialog {

    private Button cancel;
    private Button submit;

    /**
     * Used only by submit, so a cancel never reaches the caller; the callback firing is the
     * caller's only sign of a confirm.
     */
    private Call call;

    public WindowPermissionDialog(Context context, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__min__max);
        this.call = call;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_window_permission;
    }

    @Override
    protected void initView() {
        cancel = findViewById(R.id.cancel);
        submit = findViewById(R.id.submit);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        cancel.setOnClickListener(v -> {
            dismiss();
        });
        submit.setOnClickListener(v -> {
            dismiss();
            call.call("");
        });
    }
}
