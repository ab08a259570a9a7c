/*
 * Asks the user to confirm deleting a voice collection. Cancel only dismisses the dialog, while
 * confirm sends "delete" to the callback.
 */
package ps.center.control.ui.dialog;

import android.content.Context;
import android.widget.Button;

import ps.center.control.R;
import ps.center.control.ui.BaseDialog;

public class DeleteCollectionVoiceDialog extends BaseDialog {

    private Button submit_button;
    private Button cancel_button;
    private Call call;

    public DeleteCollectionVoiceDialog(Context context, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__min__max);
        this.call = call;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_delete_collection_voice;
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

        // Unlike cancel, confirm leaves the dialog open, so closing it after the deletion is up to
        // the callback's owner. Each repeated tap sends "delete" again.
        submit_button.setOnClickListener(v -> call.call("delete"));
    }
}
