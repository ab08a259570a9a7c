/*
 * Shows the service and privacy notice with two tappable spans, each opening WebActivity with a
 * title and a URL read through Super.getApplicationMeta. The submit and exit buttons dismiss and
 * then report "submit" or "exit" to the callback. Back and outside taps are disabled, so the user
 * must pick one of the two buttons.
 */
package com.example.soundtransformer.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.soundtransformer.R;
import ps.center.control.ui.BaseDialog;
import ps.center.control.utils.Super;
import com.example.soundtransformer.ui.activity.WebActivity;

public class PermissionDialog extends BaseDialog {

    private TextView text_1;
    private Call call;

    public PermissionDialog(@NonNull Context context, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__up__center, true);
        this.call = call;
    }

    @Override
    protected void initView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        text_1 = findViewById(R.id.text_1);
        // The styled text is built here, right after text_1 is found, because the spans and the
        // movement method are set on that view.
        setTipsListener();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        findViewById(R.id.submit).setOnClickListener(v -> {
            dismiss();
            call.call("submit");
        });
        findViewById(R.id.exit).setOnClickListener(v -> {
            dismiss();
            call.call("exit");

        });
    }

    private void setTipsListener() {
        String tips = "感谢您使用我们的产品，我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请您认真阅读《服务协议》和《隐私政策》的全部内容\n\n" +
                "为了向您提供更完整的服务，我们需要收集您的设备等个人信息；您可以在相关页面访问、更正、删除您的个人信息并管理您的权利。";
        SpannableString spannableString = new SpannableString(tips);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(spannableString);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The URL comes from the FU_WU_URL key. The title and the URL travel to
                // WebActivity as the "title" and "url" extras.
                getContext().startActivity(new Intent(getContext(), WebActivity.class).putExtra("title", "用户协议").putExtra("url", Super.getApplicationMeta("FU_WU_URL")));
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                getContext().startActivity(new Intent(getContext(), WebActivity.class).putExtra("title", "隐私政策").putExtra("url", Super.getApplicationMeta("YIN_SI_URL")));
            }
        };

        // Character ranges of 《服务协议》 and 《隐私政策》 within the tips text
        builder.setSpan(clickableSpan1, 60, 66, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Paints the first link black. Indices 60 through 65 hold the six characters from 《 to 》,
        // and the end index 66 is exclusive.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 60, 66, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Index 66 is 和, so the second link starts at 67 and its six characters end at 》 in index
        // 72. Any change to the text before these words shifts both ranges.
        builder.setSpan(clickableSpan2, 67, 73, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 67, 73, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod lets taps on text_1 reach ClickableSpan.onClick. Without it the spans
        // would still draw but would not respond to taps.
        text_1.setMovementMethod(LinkMovementMethod.getInstance());
        text_1.setText(builder);

    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_permission;
    }

}
