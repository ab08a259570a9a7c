/*
 * Asks whether to leave without saving. The cancel button only dismisses the dialog. The submit
 * button reports "exit" to the Call but does not dismiss the dialog, so it stays showing unless
 * whatever handles that call closes it or its screen.
 */
package ps.center.control.ui.dialog;

import android.content.Context;
import android.widget.Button;

import ps.center.control.R;
import ps.center.control.ui.BaseDialog;

public class SaveNotDialog extends BaseDialog {

    /*
    UI
     */
    private Button cancel_button;
    private Button submit_button;

    /*
    数据
     */
    private Call call;

    public SaveNotDialog(Context context, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__min__max);
        this.call = call;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_save_not;
    }

    @Override
    protected void initView() {
        cancel_button= findViewById(R.id.cancel_button);
        submit_button= findViewById(R.id.submit_button);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        cancel_button.setOnClickListener(view -> {
            dismiss();
        });
        submit_button.setOnClickListener(view -> {
            call.call("exit");
        });
    }
}
