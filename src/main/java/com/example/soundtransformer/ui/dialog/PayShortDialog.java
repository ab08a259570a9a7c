/*
 * A two-choice prompt whose buttons each dismiss and then report to the Call callback: btn sends
 * "1" and cancle sends "2". Unlike the sibling dialogs, this one makes no setCancelable or
 * setCanceledOnTouchOutside call of its own.
 */
package com.example.soundtransformer.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.soundtransformer.R;
import ps.center.control.ui.BaseDialog;

public class PayShortDialog extends BaseDialog {
    private TextView btn;
    private TextView cancle;
    private Call call;
    private Context context;

    public PayShortDialog(@NonNull Context context, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__up__center, true);
        this.call = call;
    }

    @Override
    protected void initView() {
        btn = findViewById(R.id.btn);
        // bringToFront moves btn to the end of its parent's child order, so it draws above any
        // sibling that overlaps it.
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

    @Override
    protected int getLayout() {
        return R.layout.dialog__pay_short;
    }

    @Override
    protected void initData() {
    }
}
