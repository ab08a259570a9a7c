/*
 * Shows a privacy-consent dialog that cannot be cancelled, whose message links the user-agreement
 * and privacy-policy titles to a web screen. Both buttons store the current time under one Save
 * key and then pass "submit" or "exit" to the callback. Neither button closes the dialog, so
 * dismissing it and acting on the choice are left to the caller.
 */
package ps.center.control.ui.dialog;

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

import ps.center.control.R;
import ps.center.control.manager.UserManager;
import ps.center.control.ui.BaseDialog;
import ps.center.control.ui.other.WebActivity;
import ps.center.control.utils.Save;

public class PermissionDialog extends BaseDialog{

    private BaseDialog.Call call;
    private TextView text_1;
    private TextView tips_text;

    public PermissionDialog(Context context, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__up__center,true);
        this.call = call;
    }
    @Override
    protected int getLayout() {
        return R.layout.dialog_permission;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        text_1 = findViewById(R.id.text_1);
        tips_text = findViewById(R.id.tips_text);

        // This must run after text_1 is found, because setTipsListener writes the styled message
        // into it.
        setTipsListener();
    }

    @Override
    protected void setListener() {

        findViewById(R.id.submit).setOnClickListener(v -> {
            // The timestamp is written before the callback, so it is stored whichever button is
            // pressed and whatever the callback then does.
            Save.instance.put("startPermissionDialogFirstShowTime",System.currentTimeMillis());
            call.call("submit");
        });

        findViewById(R.id.exit).setOnClickListener(v -> {
            Save.instance.put("startPermissionDialogFirstShowTime",System.currentTimeMillis());
            call.call("exit");
        });
    }

    /**
     * Builds the styled message. The plain text goes into a builder, each bracketed title gets a
     * click span and a blue colour span over the same range, and the TextView gets
     * LinkMovementMethod so the click spans receive taps.
     */
    private void setTipsListener() {
        String origin = "亲爱的用户您好!我们非常重视您的个人信息和隐私保护，为了方便您了解相关内容，我们将通过《用户协议》和《隐私政策》向您说明。\n" +
                "请您在使用产品服务前务必确认仔细阅读详细信息。如您同意，请点击”同意并继续“开始接受我们的服务";
        SpannableString spannableString = new SpannableString(origin);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(spannableString);
        // Each link opens WebActivity with a title and a URL that is read from
        // UserManager.appConfig at tap time, so that config must be loaded by then.
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                //用户协议
                getContext().startActivity(new Intent(getContext(),WebActivity.class).putExtra("title","用户协议")
                        .putExtra("url",UserManager.appConfig.data.agreementNode.userAgreementUrl));
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                //隐私协议
                getContext().startActivity(new Intent(getContext(),WebActivity.class).putExtra("title","隐私政策")
                        .putExtra("url",UserManager.appConfig.data.agreementNode.privacyAgreementUrl));
            }
        };
        // 43..49 is 《用户协议》, 50..56 is 《隐私政策》 in the text above
        spannableStringBuilder.setSpan(userAgreementSpan, 43, 49, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The offsets are fixed character indices, so any edit to the message text must shift them
        // to match. EXCLUSIVE_INCLUSIVE lets text inserted at a span's end join that link.
        spannableStringBuilder.setSpan(privacySpan, 50, 56, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0074E7")), 43, 49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0074E7")), 50, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text_1.setMovementMethod(LinkMovementMethod.getInstance());
        text_1.setText(spannableStringBuilder);
    }
}
