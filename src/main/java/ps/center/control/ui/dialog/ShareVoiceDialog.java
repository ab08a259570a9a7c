/*
 * Offers three share targets, reports the chosen one to the caller through Call.call and then
 * closes. A tap on the root layout closes the dialog without any callback.
 */
package ps.center.control.ui.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ps.center.control.R;
import ps.center.control.ui.BaseDialog;

/**
 * 分享弹窗
 */
public class ShareVoiceDialog extends BaseDialog {

    private RelativeLayout root_layout;

    private LinearLayout qq_btn;
    private LinearLayout wx_btn;
    private LinearLayout more_btn;

    /**
     * Receives "qq" or "wx", or an empty string from the more button. It is never null-checked, so
     * a null Call fails on the first button tap.
     */
    private Call call;

    public ShareVoiceDialog(Context context, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__down__center);
        this.call = call;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_share_voice;
    }

    @Override
    protected void initView() {
        root_layout = findViewById(R.id.root_layout);

        qq_btn = findViewById(R.id.qq_btn);
        wx_btn = findViewById(R.id.wx_btn);
        more_btn = findViewById(R.id.more_btn);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        root_layout.setOnClickListener(v -> {
            dismiss();
        });
        // Each button invokes the callback before dismiss, so the caller acts while the dialog is
        // still showing.
        qq_btn.setOnClickListener(v -> {
            call.call("qq");
            dismiss();
        });
        wx_btn.setOnClickListener(v -> {
            call.call("wx");
            dismiss();
        });
        more_btn.setOnClickListener(v -> {
            call.call("");
            dismiss();
        });
    }
}
