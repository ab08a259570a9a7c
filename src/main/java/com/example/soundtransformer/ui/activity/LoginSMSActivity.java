/*
 * Handles phone login by SMS code and WeChat login, and both are allowed only while the agreement
 * checkbox is ticked. The SMS path requests a code, runs a 60-second resend countdown, then posts
 * the phone number and code. The WeChat path starts the WeChat client and continues in change()
 * once a code arrives. Both paths then save the returned uid to SPUtils and the HTTP header, fetch
 * user info, broadcast UPDATE_USER_INFO, set isLogin and finish. The fields timer and
 * isSendSMSCode together decide whether another code may be sent, and the text watcher and the
 * countdown share control of the send button's visibility.
 */
package com.example.soundtransformer.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.soundtransformer.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.utils.Super;
import com.example.soundtransformer.bean.CreateApp;
import com.example.soundtransformer.bean.SearchJJList;
import com.example.soundtransformer.bean.UserInfo;
import com.example.soundtransformer.http.Http;
import com.example.soundtransformer.http.HttpLibResult;
import com.example.soundtransformer.http.HttpManager;
import ps.center.control.manager.UserManager;
import ps.center.control.ui.dialog.LoadingDialog;
import ps.center.control.pos.DataChanger.DataChangeCallBack;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeManager;
import com.example.soundtransformer.utils.SPUtils;
import ps.center.control.utils.ToastUtils;
import ps.center.control.wxapi.WeChat;

import java.util.List;

/**
 * Login screen offering SMS-code login and WeChat login. It listens to DataChangeManager: UPDATE_USER_INFO
 * means a login has completed and closes the screen, and GET_WE_CHAT_CODE carries a WeChat code string to
 * log in with.
 */
public class LoginSMSActivity extends BaseActivity implements DataChangeCallBack {

    private TextView tips_text, send_code, login_btn, wx_login;
    private ImageView checkbox, return_btn, login_back_img;
    /**
     * Agreement state; the login button, the WeChat button and, through the IME Go action, the
     * code field all stop with a toast while it is false.
     */
    private boolean isSelect = false;
    EditText phone_number, code_number;
    /**
     * Non-null only while a resend countdown runs: the send handler returns early while it is set,
     * and onFinish sets it back to null.
     */
    CountDownTimer timer;
    /**
     * Created on the first WeChat code this screen handles and reused for later ones.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayout() {
        // Registering here lets change() receive login events for this screen; onDestroy removes
        // the registration.
        DataChangeManager.get().registerChangCallBack(this);
        return R.layout.activity_login_sms;
    }

    @Override
    protected void initView() {
        tips_text = findViewById(R.id.tips_text);
        send_code = findViewById(R.id.send_code);
        phone_number = findViewById(R.id.phone_number);
        code_number = findViewById(R.id.code_number);
        wx_login = findViewById(R.id.wx_login);
        checkbox = findViewById(R.id.checkbox);
        return_btn = findViewById(R.id.return_btn);
        login_btn = findViewById(R.id.login_btn);
    }

    @Override
    protected void initData() {
        setTipsListener();
        //判断安装时间
        long installTime = System.currentTimeMillis() - SPUtils.getLong("installTime", 1630590173979l);
        // 432000000 ms is 5 × 24 × 3600 × 1000, which is five days, so inside that window the
        // agreement is left unticked.
        if (installTime < 432000000f) {//小于5天
            isSelect = false;
        }
        // Nothing before this sets isSelect to true, so the icon starts in the unticked state.
        checkbox.setImageResource(isSelect ? R.mipmap.checkbox_on : R.mipmap.checkbox_off);
    }

    @Override
    protected void setListener() {
        checkbox.setOnClickListener(v -> {
            isSelect = !isSelect;
            checkbox.setImageResource(isSelect ? R.mipmap.checkbox_on : R.mipmap.checkbox_off);
        });

        login_btn.setOnClickListener(v -> {
            if (!isSelect) {
                ToastUtils.show(this, "请先勾选同意协议和条款");
                return;
            }
            gotoLogin();
        });
        wx_login.setOnClickListener(v -> {
            if (!isSelect) {
                ToastUtils.show(this, "请先勾选同意协议和条款");
                return;
            }
            WeChat.getInstance().login(WeChat.Type.LOGIN_DEFAULT);
        });
        // Sending has three gates: a running countdown, a phone number that is not 11 characters,
        // and a request already in flight (isSendSMSCode).
        send_code.setOnClickListener(v -> {
            if (timer != null) {
                return;
            }
            // The trimmed text must be exactly 11 characters; for example " 1380000000 " trims to
            // 10 characters and is rejected.
            if (phone_number.getText().toString().trim().equals("") ||
                    phone_number.getText().toString().trim().length() != 11) {
                ToastUtils.show(this, "请输入正确的手机号码");
                return;
            }
            if (!isSendSMSCode) {
                isSendSMSCode = true;
                // The countdown is created only in success, so a failed request leaves the button
                // ready for another try.
                Http.get().getSMSCode(getPhoneNumber(), new HttpLibResult<List<SearchJJList>>() {
                    @Override
                    public void success(List<SearchJJList> bean) {
                        // Runs 60000 ms in 1000 ms ticks; onTick shows whole seconds left, so
                        // 59999 ms remaining displays 59.
                        timer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                send_code.setText("重新发送(" + millisUntilFinished / 1000 + ")");
                            }

                            @Override
                            public void onFinish() {
                                // After the countdown the button stays visible only if a number is
                                // still entered, which is the same rule the text watcher applies.
                                if (phone_number.getText().toString().trim().equals("")) {
                                    send_code.setVisibility(View.GONE);
                                } else {
                                    send_code.setVisibility(View.VISIBLE);
                                }
                                send_code.setText("发送验证码");
                                // Clearing timer lets the send handler run again.
                                timer = null;
                            }
                        };
                        timer.start();
                    }

                    @Override
                    public void over() {
                        // Clears the in-flight flag so a later tap can send another request once
                        // any countdown has ended.
                        isSendSMSCode = false;
                    }
                });
            }
        });

        return_btn.setOnClickListener(v -> {
            finish();
        });
        phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With an empty field the button hides unless a countdown is running, so the
                // remaining seconds stay on screen.
                if (s.toString().trim().equals("")) {
                    if (timer == null) {
                        send_code.setVisibility(View.GONE);
                    } else {
                        send_code.setVisibility(View.VISIBLE);
                    }
                } else {
                    send_code.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The IME "Go" action submits through the login button, so the agreement check applies.
        // Returning false leaves the default editor handling in place.
        code_number.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                login_btn.performClick();
            }
            return false;
        });
    }

    boolean isSendSMSCode = false;

    private void setTipsListener() {
        // The spans use fixed offsets. s1 has 13 characters (0–12), 《使用条款》 fills 13–18, 和 is at
        // 19, and 《隐私政策》 fills 20–25. That gives the ranges 13–19 and 20–26, and changing any of
        // these strings means recomputing them.
        SpannableString s1 = new SpannableString("登录即同意并已阅读本产品的");
        SpannableString s2 = new SpannableString("《使用条款》");
        SpannableString s3 = new SpannableString("和");
        SpannableString s4 = new SpannableString("《隐私政策》");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(s1);
        builder.append(s2);
        builder.append(s3);
        builder.append(s4);
        ClickableSpan agreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Both links open WebActivity with a title and a URL read from application
                // metadata (FU_WU_URL here, YIN_SI_URL below).
                startActivity(new Intent(LoginSMSActivity.this, WebActivity.class)
                        .putExtra("title", "使用条款")
                        .putExtra("url", Super.getApplicationMeta("FU_WU_URL")));
            }
        };

        ForegroundColorSpan agreementColor = new ForegroundColorSpan(Color.parseColor("#4DFFFFFF"));

        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(LoginSMSActivity.this, WebActivity.class)
                        .putExtra("title", "隐私政策")
                        .putExtra("url", Super.getApplicationMeta("YIN_SI_URL")));
            }
        };

        ForegroundColorSpan privacyColor = new ForegroundColorSpan(Color.parseColor("#4DFFFFFF"));


        builder.setSpan(agreement, 13, 19, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(agreementColor, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacy, 20, 26, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(privacyColor, 20, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // LinkMovementMethod makes the ClickableSpans respond to taps; without it the text shows
        // but the links do nothing.
        tips_text.setMovementMethod(LinkMovementMethod.getInstance());
        tips_text.setText(builder);
    }


    /**
     * Validates input, logs in, then fetches user info. The UPDATE_USER_INFO broadcast and finish happen
     * only after user info arrives.
     */
    private void gotoLogin() {
        // Applies the same 11-character phone rule as the send button, and also requires a
        // non-empty code.
        if (getPhoneNumber().equals("")
                || getPhoneNumber().length() != 11
                || code_number.getText().toString().trim().equals("")) {
            ToastUtils.show(this, "请输入正确的手机号或验证码");
        } else {
            Http.get().loginPhone(getPhoneNumber(), code_number.getText().toString().trim(), new HttpLibResult<CreateApp>() {
                @Override
                public void success(CreateApp bean) {
                    // The uid is stored and put into the HTTP header before getUserInfo is called,
                    // so that request is made after the header change.
                    SPUtils.put("uid", "" + bean.getUid());
                    HttpManager.get().updateHeader("uid", bean.getUid());
                    Http.get().getUserInfo(new HttpLibResult<UserInfo>() {
                        @Override
                        public void success(UserInfo bean) {
                            // The broadcast reaches every registered listener, including this
                            // screen's own change(), which also handles UPDATE_USER_INFO.
                            DataChangeManager.get().change(Constant.UPDATE_USER_INFO, "loginOk");
                            SPUtils.put("isLogin", true);
                            ToastUtils.show(LoginSMSActivity.this, "登录成功");
                            finish();
                        }

                        @Override
                        public void over() {

                        }
                    });
                }

                @Override
                public void over() {

                }
            });
        }
    }

    public String getPhoneNumber() {
        // Trimmed phone text, shared by the send-code check, the SMS request and the login
        // request.
        return phone_number.getText().toString().trim();
    }

    /**
     * For GET_WE_CHAT_CODE, object must be non-null, since toString() is called on it.
     */
    @Override
    public void change(Constant type, Object object) {
        // Any completed login closes this screen and dismisses the loading dialog if one was
        // created.
        if (type == Constant.UPDATE_USER_INFO) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            finish();
        }
        if (type == Constant.GET_WE_CHAT_CODE) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            // The dialog is shown before the request; the success path further down dismisses it.
            loadingDialog.show();
            // Follows the same order as gotoLogin: store the uid, set the header, fetch user info,
            // then broadcast, set isLogin and finish.
            Http.get().weChatLogin(object.toString(), new HttpLibResult<CreateApp>() {
                @Override
                public void success(CreateApp result) {
                    String uid = result.getUid();
                    SPUtils.put("uid", uid);
                    HttpManager.get().updateHeader("uid", uid);
                    Http.get().getUserInfo(new HttpLibResult<UserInfo>() {
                        @Override
                        public void success(UserInfo bean) {
                            // Http.getUserInfo has stored userInfo; the isLogin flag is stored
                            // right after UPDATE_USER_INFO is broadcast.
                            DataChangeManager.get().change(Constant.UPDATE_USER_INFO, "loginOk");
                            SPUtils.put("isLogin", true);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastUtils.show(LoginSMSActivity.this, "登录成功");
                            finish();
                        }

                        @Override
                        public void over() {

                        }
                    });
                }

                @Override
                public void over() {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the callback registered in getLayout so change() is no longer called for this
        // instance.
        DataChangeManager.get().unregisterChangCallBack(this);
    }
}
