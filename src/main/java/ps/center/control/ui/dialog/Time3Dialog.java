/*
 * Shows a fixed layout with a submit view and a close image, and reports which one was tapped.
 * Each dismisses the dialog first and then calls Call.call with "submit" or "close". Touches
 * outside the dialog do not close it.
 */
package ps.center.control.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import ps.center.control.R;
import ps.center.control.ui.BaseDialog;

public class Time3Dialog extends BaseDialog {

    private ImageView close_btn;
    private View btn;

    private Call call;

    public Time3Dialog(Context context, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__up__center, false);
        this.call = call;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_time3;
    }

    @Override
    protected void initView() {
        btn = findViewById(R.id.btn);
        close_btn = findViewById(R.id.close_btn);
    }

    @Override
    protected void initData() {
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void setListener() {
        // The string is the only signal the caller gets; both values are fixed literals.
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
