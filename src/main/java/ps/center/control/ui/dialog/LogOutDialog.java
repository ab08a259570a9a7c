/*
 * Log-out confirmation that cannot be cancelled. Submit dismisses the dialog and sends "deal" to
 * the callback, while exit only dismisses it.
 */
package ps.center.control.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import ps.center.control.R;
import ps.center.control.ui.BaseDialog;

public class LogOutDialog extends BaseDialog{

    private BaseDialog.Call call;
    private TextView text_1;

    public LogOutDialog(Context context, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__up__center,true);
        this.call = call;
    }
    @Override
    protected int getLayout() {
        return R.layout.dialog_log_out;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void setListener() {

        findViewById(R.id.submit).setOnClickListener(v -> {
            dismiss();
            call.call("deal");
        });

        // Exit reports nothing, so the caller gets no callback at all when the user declines.
        findViewById(R.id.exit).setOnClickListener(v -> {
            dismiss();
        });
    }

}
