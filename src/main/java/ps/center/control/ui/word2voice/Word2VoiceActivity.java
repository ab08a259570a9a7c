/*
 * getLayout, initView and setListener supply the screen's layout, views and button actions.
 * initView sets up the title, the keyboard-hiding background and a live character counter. The
 * send button checks the text, then either opens the voice chooser or offers payment.
 */
package ps.center.control.ui.word2voice;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ps.center.control.R;
import ps.center.control.manager.PayManager;
import ps.center.control.manager.UserManager;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.dialog.Time3Dialog;
import ps.center.control.utils.ToastUtils;

/**
 * Collects text and sends it, trimmed, to Word2VoiceChooseActivity as "content". Users who are
 * not VIP get Time3Dialog instead.
 */
public class Word2VoiceActivity extends BaseActivity {

    private ImageView btn_back;
    private TextView title, tv;
    private EditText et;
    private LinearLayout btn, ll_bg;

    @Override
    protected int getLayout() {
        return R.layout.activity_word_to_voice;
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        btn_back = findViewById(R.id.btn_back);
        et = findViewById(R.id.et);
        tv = findViewById(R.id.tv);
        btn = findViewById(R.id.btn);
        ll_bg = findViewById(R.id.ll_bg);

        title.setText("文字转语音");
        // Tapping the background hides the keyboard.
        ll_bg.setOnClickListener(view -> hideInput(this, ll_bg));
        // Only afterTextChanged does any work, and it sees the final text, so the counter also
        // matches after a paste or a delete.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the length against 30, for example "12/30". The 30 is only
                // displayed here.
                int len = editable.length();
                tv.setText(len + "/" + 30);
            }
        });
    }

    /**
     * Nothing needs loading here, because the screen starts empty and waits for input.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(view -> finish());
        btn.setOnClickListener(view -> {
            // The check is on trimmed text, as sent, so whitespace-only input counts as empty.
            if (et.getText().toString().trim().equals("")) {
                ToastUtils.show(Word2VoiceActivity.this, "请先输入内容");
            } else {
                // VIP status is read from UserManager's cached user info, which must already be
                // loaded when the button is tapped.
                if (UserManager.userInfo.data.isVip) {
                    // The text is trimmed again here, so leading and trailing spaces never reach
                    // the chooser.
                    startActivity(new Intent(this, Word2VoiceChooseActivity.class).putExtra("content", et.getText().toString().trim()));
                } else {
                    // The dialog reports the chosen button by name, and only "submit" leads to
                    // payment; any other value does nothing here.
                    new Time3Dialog(this, type -> {
                        if (type.equals("submit")) {
                            PayManager.goPay(this);
                        }
                    }).show();
                }
            }
        });
    }
}
