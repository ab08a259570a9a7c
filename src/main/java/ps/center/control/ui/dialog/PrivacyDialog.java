/*
 * Shows a privacy consent dialog whose body text carries two tappable, grey-highlighted titles,
 * each opening WebActivity with a "url" and a "title" extra. The agree and decline buttons both
 * dismiss the dialog and then report "agree" or "no_agree" to the Call passed in. initData builds
 * the text in content and setListener wires the buttons, so both rely on initView having looked
 * the views up first. Each show() also stores the current time in Save under
 * "privacyDialogFirstShowTime".
 */
package ps.center.control.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ps.center.control.R;
import ps.center.control.ui.BaseDialog;
import ps.center.control.ui.other.WebActivity;
import ps.center.control.utils.Save;

public class PrivacyDialog extends BaseDialog {

    /*
    UI
     */
    private Button agree_btn;
    private TextView no_agree_btn;
    private TextView content;

    /*
    数据
     */
    private Call call;

    public PrivacyDialog(Context context, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__min__max, false);
        this.call = call;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_privacy;
    }

    @Override
    protected void initView() {
        agree_btn=findViewById(R.id.agree_btn);
        no_agree_btn=findViewById(R.id.no_agree_btn);
        content=findViewById(R.id.content);
    }

    @Override
    protected void initData() {
        tipsBindText();
    }

    @Override
    protected void setListener() {
        // Dismissing before the callback means the receiver of "agree" or "no_agree" runs with
        // this dialog already closed.
        agree_btn.setOnClickListener(view -> {
            dismiss();
            call.call("agree");
        });
        no_agree_btn.setOnClickListener(view -> {
            dismiss();
            call.call("no_agree");
        });
    }

    @Override
    public void show() {
        // The timestamp is written once the dialog is showing and is overwritten on every call to
        // show(), so it holds the latest display time in epoch milliseconds.
        super.show();
        //记录显示弹框的时间
        Save.instance.put("privacyDialogFirstShowTime",System.currentTimeMillis());
    }

    /**
     * 处理文本点击事件
     */
    private void tipsBindText() {
        // Without a content view the body text, including both tappable titles, is simply not set.
        if (content != null) {
            //绑定一串字符，不同的片段加点击事件
            SpannableString spannableString = new SpannableString("感谢您使用我们的产品，我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请您认真阅读");
            SpannableString spannableString2 = new SpannableString("《服务协议》");
            SpannableString spannableString3 = new SpannableString("和");
            SpannableString spannableString4 = new SpannableString("《隐私政策》");
            SpannableString spannableString5 = new SpannableString("的全部内容\n\n为了向您提供更完整的服务，我们需要收集您的设备等个人信息；您可以在相关页面访问、更正、删除您的个人信息并管理您的权利。");

            //创建一个新的文本（包含点击事件）
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // The pieces are appended in this order so the fixed span offsets below line up: the
            // opening sentence is 60 characters, each bracketed title is 6, and the joining
            // character between them is 1.
            spannableStringBuilder.append(spannableString);
            spannableStringBuilder.append(spannableString2);
            spannableStringBuilder.append(spannableString3);
            spannableStringBuilder.append(spannableString4);
            spannableStringBuilder.append(spannableString5);

            // Starts WebActivity from the dialog's context, passing the page address and heading
            // as the "url" and "title" extras.
            ClickableSpan yonghu = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // 处理点击事件
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    //用户使用协议
                    intent.putExtra("url", "http://www.baidu.com");
                    intent.putExtra("title", "使用条款");
                    getContext().startActivity(intent);
                }
            };
            // Covers characters 60 to 65, the six characters of 《服务协议》 right after the
            // 60-character opening; changing any earlier text shifts the title, and these offsets
            // must be recounted.
            spannableStringBuilder.setSpan(yonghu, 60, 66, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // A separate colour span paints the same range #999999 grey; EXCLUSIVE_EXCLUSIVE keeps
            // text inserted at either edge uncoloured.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 60, 66, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan yinsi = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // 处理点击事件
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    //隐私政策协议
                    intent.putExtra("url", "http://www.baidu.com");
                    intent.putExtra("title", "隐私政策");
                    getContext().startActivity(intent);
                }
            };
            // Starts at 67 because 60 + 6 for 《服务协议》 + 1 for 和 = 67, and ends at 73 to cover the
            // six characters of 《隐私政策》.
            spannableStringBuilder.setSpan(yinsi, 67, 73, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 67, 73, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //处理点击事件和高亮
            content.setMovementMethod(LinkMovementMethod.getInstance());

            // Passing the builder itself keeps its spans, and the LinkMovementMethod set just
            // before is what routes taps on the text to the two ClickableSpans.
            content.setText(spannableStringBuilder);
        }
    }
}
