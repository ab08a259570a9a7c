/*
 * Collects text from an edit field and returns it, trimmed, through the Call callback. tv1 closes
 * the dialog without calling back. Outside taps and cancel are turned off in initData, so only the
 * two buttons end the dialog.
 */
package com.example.soundtransformer.ui.dialog;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.soundtransformer.R;
import ps.center.control.ui.BaseDialog;
import ps.center.control.utils.ToastUtils;

public class SaveWordVoiceDialog extends BaseDialog {


    private Call call;
    private TextView tv1;
    private TextView tv2;

    private EditText edit;
    private Context context;

    public SaveWordVoiceDialog(@NonNull Context context, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__min__max);
        this.call = call;
        this.context = context;
    }

    @Override
    protected void initView() {
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        edit = findViewById(R.id.edit);
    }

    @Override
    protected void initData() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void setListener() {
        tv1.setOnClickListener(v -> {
            dismiss();
        });
        tv2.setOnClickListener(v -> {
            // Trimming strips whitespace at both ends, so "  abc " yields "abc" and an all-space
            // entry yields an empty string. An empty result shows a toast and keeps the dialog
            // open for another try. Here the callback runs before dismiss.
            String trim = edit.getText().toString().trim();
            if (trim.length() > 0) {
                call.call(trim);
                dismiss();
            } else {
                ToastUtils.show(context, "请最少输入一个字！");
            }

        });
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_word_voice_save;
    }
}
