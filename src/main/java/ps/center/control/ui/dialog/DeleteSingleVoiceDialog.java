/*
 * Confirmation dialog for deleting a single voice item. The cancel button closes it, and the
 * confirm button reports "delete" to the callback.
 */
package ps.center.control.ui.dialog;

import android.content.Context;
import android.widget.Button;

import ps.center.control.R;
import ps.center.control.ui.BaseDialog;

public class DeleteSingleVoiceDialog extends BaseDialog {

    private Button submit_button;
    private Button cancel_button;
    private Call call;

    public DeleteSingleVoiceDialog(Context context, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__min__max);
        this.call = call;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_delete_single_voice;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        cancel_button = findViewById(R.id.cancel_button);
        submit_button = findViewById(R.id.submit_button);
    }

    @Override
    protected void setListener() {

        cancel_button.setOnClickListener(v -> {
            dismiss();
        });

        // The dialog is not dismissed here, so it stays visible after the callback runs unless the
        // callback closes it. Every further tap sends another "delete".
        submit_button.setOnClickListener(v -> {
            call.call("delete");
        });

    }
}
