/*
 * Shows the same countdown as Time1Dialog plus a text view whose text comes from
 * UserManager.appConfig. Both buttons dismiss first and then call Call.call with "close" or
 * "submit".
 */
package ps.center.control.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ps.center.control.R;
import ps.center.control.manager.UserManager;
import ps.center.control.ui.BaseDialog;

/**
 * vip倒计时弹窗
 */
public class Time2Dialog extends BaseDialog {

    private ImageView close_btn;

    /**
     * Filled during initView from UserManager.appConfig.data.vipPageNode, so that whole chain must
     * be non-null before the dialog is set up, or initView throws.
     */
    public TextView tv_time;

    /**
     * Public so callers can write the countdown digits; they are found only once initView has run.
     */
    public TextView tv_hour;
    public TextView tv_min;
    public TextView tv_second;

    private View btn;

    private Call call;

    public Time2Dialog(Context context, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__up__center, false);
        this.call = call;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_time2;
    }

    @Override
    protected void initView() {
        tv_hour = findViewById(R.id.tv_hour);
        tv_min = findViewById(R.id.tv_min);
        tv_second = findViewById(R.id.tv_second);

        btn = findViewById(R.id.btn);

        close_btn = findViewById(R.id.close_btn);

        tv_time = findViewById(R.id.tv_time);
        tv_time.setText(UserManager.appConfig.data.vipPageNode.vipDownTimeDialogTimeText);
    }

    @Override
    protected void initData() {
        // Taps outside the dialog do not close it; unlike Time1Dialog, this is set in initData
        // rather than initView.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void setListener() {
        close_btn.setOnClickListener(v -> {
            dismiss();
            call.call("close");
        });
        btn.setOnClickListener(v -> {
            dismiss();
            call.call("submit");
        });
    }
}
