/*
 * Collects feedback text and, on submit, routes it by content. The exact keyword "日志信息" opens the
 * log screen, and text starting with "设备" opens the device dialog. Other non-empty text gets a
 * thank-you toast and closes the screen, and empty text gets a prompt to fill it in.
 */
package ps.center.control.ui.other;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import ps.center.control.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.dialog.DeviceDialog;
import ps.center.control.utils.ToastUtils;
import ps.center.log.LogActivity;

/**
 * 反馈
 */
public class FeedbackActivity extends BaseActivity {

    private ImageView return_btn; //返回的按钮
    private EditText edit;
    private Button submit;

    @Override
    protected void initView() {
        return_btn = findViewById(R.id.return_btn);
        edit = findViewById(R.id.edit);
        submit = findViewById(R.id.submit);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        return_btn.setOnClickListener(view -> finish());
        submit.setOnClickListener((View view) -> {
            // The text is compared without trimming, so "日志信息" with a trailing space does not
            // match and falls through to the later branches.
            if (edit.getText().toString().equals("日志信息")) {
                Intent intent = new Intent(this, LogActivity.class);
                startActivity(intent);
            } else if (edit.getText().toString().startsWith("设备")) {
                // Any text beginning with "设备", such as "设备123", opens the dialog and leaves this
                // screen open.
                new DeviceDialog(this, false).show();
            } else if (edit.getText().toString().length() > 0) {
                // Whitespace-only input counts as non-empty, so it reaches this branch too.
                ToastUtils.show(this, "反馈成功，我们会尽快处理。");
                finish();
            } else {
                ToastUtils.show(this, "请先填写内容");
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_feedback;
    }
}
