/*
 * Shows a countdown layout whose hour, minute and second text views callers fill in through the
 * public fields. It also reports which button closed it: both buttons dismiss first and then call
 * Call.call with "close" or "submit".
 */
package ps.center.control.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ps.center.control.R;
import ps.center.control.ui.BaseDialog;

/**
 * vip倒计时弹窗
 */
public class Time1Dialog extends BaseDialog {

    private ImageView close_btn;

    /**
     * Public so callers can write the countdown digits. They stay null until initView runs, so
     * callers must update them only after that.
     */
    public TextView tv_hour;
    public TextView tv_min;
    public TextView tv_second;

    private View btn;

    private Call call;

    public Time1Dialog(Context context, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__up__center, false);
        this.call = call;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_time1;
    }

    @Override
    protected void initView() {
        tv_hour = findViewById(R.id.tv_hour);
        tv_min = findViewById(R.id.tv_min);
        tv_second = findViewById(R.id.tv_second);

        btn = findViewById(R.id.btn);

        close_btn = findViewById(R.id.close_btn);

        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initData() {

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
