/*
 * Shows a customer-service code with a label and lets the user copy it. The copy button puts the
 * code on the clipboard as plain text, closes the dialog and shows a toast 200 ms later. close_btn
 * only dismisses.
 */
package com.example.soundtransformer.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.soundtransformer.R;
import ps.center.control.ui.BaseDialog;
import ps.center.control.utils.ToastUtils;

public class ServiceDialog extends BaseDialog {

    private TextView service_number;
    private TextView copy_service_number;
    private String serviceCode;

    public ServiceDialog(@NonNull Context context, String serviceCode) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__up__center);
        this.serviceCode = serviceCode;
    }

    @Override
    protected void initView() {
        service_number = findViewById(R.id.service_number);
        copy_service_number = findViewById(R.id.copy_service_number);
    }

    @Override
    protected void initData() {
        service_number.setText("官方客服号: " + serviceCode);
    }

    @Override
    protected void setListener() {
        copy_service_number.setOnClickListener(v -> {
            try {
                // Any exception from the clipboard step is swallowed, so the toast and dismiss
                // still happen even if copying failed.
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData data = ClipData.newPlainText(null, serviceCode);
                clipboardManager.setPrimaryClip(data);
            } catch (Exception e) {/* ignore */}
            // The toast is posted with a 200 ms delay on a Handler bound to the current thread's
            // Looper. That thread is the UI thread here, since this runs inside a click listener,
            // so the toast appears after the dialog has started closing.
            new Handler().postDelayed(() -> ToastUtils.show(getContext(),"复制成功, 前往微信添加吧"),  200);
            dismiss();
        });
        findViewById(R.id.close_btn).setOnClickListener(v -> dismiss());
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog__service;
    }
}
