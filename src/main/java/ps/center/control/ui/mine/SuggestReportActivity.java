/*
 * Infringement-report screen with a text box, a live character counter and a submit button. The
 * counter shows the current length over 60, for example "12/60" after twelve characters.
 * Submitting empty text asks the user to enter something first. Text exactly equal to "设备信息"
 * instead shows the stored uid and the "PACKET" application meta value in a toast. Any other text
 * shows a success toast and closes the screen; the shown code sends it nowhere.
 */
package ps.center.control.ui.mine;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ps.center.control.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.utils.Save;
import ps.center.control.utils.Super;
import ps.center.control.utils.ToastUtils;

public class SuggestReportActivity extends BaseActivity {
    private ImageView btn_back;
    private TextView title, tv, btn;
    private EditText et;

    @Override
    protected int getLayout() {
        return R.layout.activity_suggest_report;
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        btn_back = findViewById(R.id.btn_back);
        et = findViewById(R.id.et);
        tv = findViewById(R.id.tv);
        btn = findViewById(R.id.btn);

        title.setText("侵权举报");
        // Only afterTextChanged does work, so the counter updates after every edit, including
        // deletions.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tv.setText(s.length() + "/" + 60);
            }
        });
        btn.setOnClickListener(v -> {
            if (et.getText().toString().equals("")) {
                ToastUtils.show(SuggestReportActivity.this, "请先输入内容");
            } else {
                // Only an exact match shows the device information; the screen stays open in that
                // case.
                if (et.getText().toString().equals("设备信息")) {
                    ToastUtils.show(SuggestReportActivity.this, "UID==" + Save.instance.getString("uid", "没有uid") + "渠道是==" + Super.getApplicationMeta("PACKET"));
                } else {
                    ToastUtils.show(SuggestReportActivity.this, "提交成功!");
                    finish();//退出意见反馈
                }
            }
        });

    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    protected void initData() {

    }
}
