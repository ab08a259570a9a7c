/*
 * Two-button dialog that dismisses itself on either tap and reports the choice to the callback as
 * "1" for the main button or "2" for the cancel button.
 */
package ps.center.control.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import ps.center.control.R;
import ps.center.control.ui.BaseDialog;

public class PayShortDialog extends BaseDialog {


    private BaseDialog.Call call;

    public PayShortDialog(Context context, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__up__center,true);
        this.call = call;
    }
    @Override
    protected int getLayout() {
        return R.layout.dialog__pay_short;
    }

    @Override
    protected void initData() {

    }

    private TextView btn;
    private TextView cancle;
    private Context context;

    @Override
    protected void initView() {
        btn = findViewById(R.id.btn);
        // bringToFront raises the button above its siblings in the parent's drawing and touch
        // order, so overlapping views in the layout do not cover it.
        btn.bringToFront();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn).setOnClickListener(v -> {
            dismiss();
            call.call("1");
        });
        findViewById(R.id.cancle).setOnClickListener(v -> {
            dismiss();
            call.call("2");
        });
    }
}
