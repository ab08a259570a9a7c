/*
 * Shows a confirmation dialog that cannot be cancelled, with two buttons. Each button closes the
 * dialog and then reports its choice to the caller's callback as "deal" or "exit".
 */
package ps.center.control.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import ps.center.control.R;
import ps.center.control.ui.BaseDialog;

public class CancellationDialog extends BaseDialog{

    private BaseDialog.Call call;
    private TextView text_1;

    public CancellationDialog(Context context, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__up__center,true);
        this.call = call;
    }
    @Override
    protected int getLayout() {
        return R.layout.dialog_cancletion;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Back presses and outside taps are both disabled, so the dialog can only be left through
        // one of the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void setListener() {

        findViewById(R.id.submit).setOnClickListener(v -> {
            dismiss();
            call.call("deal");
        });

        findViewById(R.id.exit).setOnClickListener(v -> {
            dismiss();
            call.call("exit");
        });
    }

}
