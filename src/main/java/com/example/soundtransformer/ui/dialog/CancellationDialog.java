/*
 * A confirmation dialog that cannot be cancelled by Back or outside taps, so only its two buttons
 * close it. Each button dismisses and then reports the choice to the Call callback as "deal" or
 * "exit".
 */
package com.example.soundtransformer.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.soundtransformer.R;
import ps.center.control.ui.BaseDialog;

public class CancellationDialog extends BaseDialog {

    private TextView text_1;
    private Call call;

    public CancellationDialog(@NonNull Context context, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__up__center, true);
        this.call = call;
    }

    @Override
    protected void initView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        // Dismiss comes before the callback, so the caller reacts with this dialog already closed.
        findViewById(R.id.submit).setOnClickListener(v -> {
            dismiss();
            call.call("deal");
        });
        findViewById(R.id.exit).setOnClickListener(v -> {
            dismiss();
            call.call("exit");
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_cancletion;
    }

}
