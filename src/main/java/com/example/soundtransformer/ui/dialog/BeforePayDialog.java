/*
 * Shows a prompt before payment that can only be left through one of its buttons. The free-trial
 * text opens FreeTestActivity, the VIP image hands off to PayManager.goPay, and the close image
 * just dismisses. Whether the free-trial entry appears is decided once, in initView, from the
 * loaded app config.
 */
package com.example.soundtransformer.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.soundtransformer.R;
import ps.center.control.ui.BaseDialog;
import ps.center.control.manager.PayManager;
import ps.center.control.manager.UserManager;
import com.example.soundtransformer.ui.activity.FreeTestActivity;

public class BeforePayDialog extends BaseDialog {
    private TextView tv_free;
    private ImageView iv_to_vip;
    private ImageView iv_close;

    public BeforePayDialog(@NonNull Context context) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__up__center, true);
    }

    @Override
    protected void initView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tv_free = findViewById(R.id.tv_free);
        iv_to_vip = findViewById(R.id.iv_to_vip);
        iv_close = findViewById(R.id.iv_close);
        // UserManager.appConfig, root and packet must all be non-null here, because equals is
        // called on packet. Only the exact string "1" shows the free-trial text. Any other value
        // sets it to GONE, so it takes no space and cannot be tapped.
        if (UserManager.appConfig.root.packet.equals("1")) {
            tv_free.setVisibility(View.VISIBLE);
        } else {
            tv_free.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        // Needs initView to have run first, since all three views are looked up there. Each action
        // starts its target first and then dismisses.
        tv_free.setOnClickListener(v -> {
            getContext().startActivity(new Intent(getContext(), FreeTestActivity.class));
            dismiss();
        });
        iv_to_vip.setOnClickListener(v -> {
            PayManager.goPay(getContext());
            dismiss();
        });
        iv_close.setOnClickListener(v -> dismiss());
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_pay_before;
    }


}
