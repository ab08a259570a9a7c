/*
 * Signs the user in through WeChat once the terms checkbox is ticked. The screen registers with
 * DataChangeManager and receives the WeChat result as a GET_WE_CHAT_CODE change. That code goes to
 * weChatLogin. The returned uid is saved and placed in the request header, and getUserInfo
 * follows. Its success broadcasts UPDATE_USER_INFO, stores isLogin and closes the screen.
 * Registration happens in getLayout and is undone in onDestroy.
 */
package com.example.soundtransformer.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.soundtransformer.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.utils.Super;
import com.example.soundtransformer.bean.CreateApp;
import com.example.soundtransformer.bean.UserInfo;
import com.example.soundtransformer.http.Http;
import com.example.soundtransformer.http.HttpLibResult;
import com.example.soundtransformer.http.HttpManager;
import ps.center.control.ui.dialog.LoadingDialog;
import ps.center.control.pos.DataChanger.DataChangeCallBack;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeManager;
import com.example.soundtransformer.utils.SPUtils;
import ps.center.control.utils.ToastUtils;
import ps.center.control.wxapi.WeChat;

public class LoginActivity extends BaseActivity implements DataChangeCallBack {

    private TextView tips_text;
    private ImageView checkbox;
    private LoadingDialog loadingDialog;
    /**
     * Whether the terms checkbox is ticked; login only starts while this is true.
     */
    private boolean isSelect = false;
    private ImageView return_btn;
    private TextView login_btn;
    private ImageView login_back_img;
    /**
     * Taken from the isAutoLogin extra; when true the login starts as soon as data is loaded.
     */
    private boolean isAutoLogin = false;

    @Override
    protected int getLayout() {
        // Registered while the base class asks for the layout; onDestroy removes it so the manager
        // stops calling a finished activity.
        DataChangeManager.get().registerChangCallBack(this);
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        tips_text = findViewById(R.id.tips_text);
        checkbox = findViewById(R.id.checkbox);
        return_btn = findViewById(R.id.return_btn);
        login_btn = findViewById(R.id.login_btn);
    }

    @Override
    protected void initData() {
        isAutoLogin = getIntent().getBooleanExtra("isAutoLogin" , false);
        if (isAutoLogin) {
            // Auto login counts as accepted terms, so the checkbox below is drawn ticked.
            isSelect = true;
            WeChat.getInstance().login(WeChat.Type.LOGIN_DEFAULT);
        }
        setTipsListener();
        checkbox.setImageResource(isSelect ? R.mipmap.checkbox_on : R.mipmap.checkbox_off);
    }

    @Override
    protected void setListener() {
        checkbox.setOnClickListener(v -> {
            isSelect = !isSelect;
            checkbox.setImageResource(isSelect ? R.mipmap.checkbox_on : R.mipmap.checkbox_off);
        });
        login_btn.setOnClickListener(v -> {
            // Without the ticked checkbox the login is refused with a hint.
            if (!isSelect) {
                ToastUtils.show(this,"请先勾选同意协议和条款");
                return;
            }
            WeChat.getInstance().login(WeChat.Type.LOGIN_DEFAULT);

        });
        return_btn.setOnClickListener(v -> finish());
    }

    private void setTipsListener() {
        // Builds the consent line with two tappable titles, each opening WebActivity with a URL
        // read from application meta-data.
        SpannableString spannableString1 = new SpannableString("登录即同意并已阅读本产品的");
        SpannableString spannableString2 = new SpannableString("《使用条款》");
        SpannableString spannableString3 = new SpannableString("和");
        SpannableString spannableString4 = new SpannableString("《隐私政策》");
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(spannableString1);
        style.append(spannableString2);
        style.append(spannableString3);
        style.append(spannableString4);
        //给使用条款设置点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {//内部类
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(LoginActivity.this, WebActivity.class)
                        .putExtra("title", "使用条款")
                        .putExtra("url", Super.getApplicationMeta("FU_WU_URL")
                        ));
            }
        };
        //给隐私政策设置点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {//内部类
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(LoginActivity.this, WebActivity.class)
                        .putExtra("title", "隐私政策")
                        .putExtra("url", Super.getApplicationMeta("YIN_SI_URL")
                        ));
            }
        };
        // Offsets follow the string lengths. The lead text is 13 characters, so 《使用条款》 spans 13 to
        // 19, 和 spans 19 to 20 and 《隐私政策》 spans 20 to 26. Changing any of the texts means
        // recomputing these numbers.
        style.setSpan(clickableSpan, 13, 19, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//设置超链接的起始位置
        // #4DFFFFFF is white with alpha 0x4D, about 30% opaque.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#4DFFFFFF")), 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
        style.setSpan(clickableSpan1, 20, 26, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);//设置超链接的起始位置
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#4DFFFFFF")), 20, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the links
        // do not respond.
        tips_text.setMovementMethod(LinkMovementMethod.getInstance());//必须加

        tips_text.setText(style);
    }

    @Override
    public void change(Constant type, Object data) {
        // UPDATE_USER_INFO closes the screen. GET_WE_CHAT_CODE carries the WeChat result in data, which is sent to the
        // server login.
        switch (type) {
            case UPDATE_USER_INFO:
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                finish();
                break;
            case GET_WE_CHAT_CODE:
                // The loading dialog is created on first use and reused afterwards.
                if (loadingDialog == null)
                    loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                // data.toString() assumes data is non-null for GET_WE_CHAT_CODE.
                Http.get().weChatLogin(data.toString(), new HttpLibResult<CreateApp>() {
                    @Override
                    public void success(CreateApp createApp) {//获取uid
                        // The uid is saved and set in the shared header before getUserInfo, so
                        // that request carries it.
                        String uid = createApp.getUid();
                        SPUtils.put("uid", uid);
                        HttpManager.get().updateHeader("uid", uid);
                        Http.get().getUserInfo(new HttpLibResult<UserInfo>() {
                            @Override
                            public void success(UserInfo s) {
                                // Notifies registered listeners with UPDATE_USER_INFO, and this activity is
                                // one of them.
                                DataChangeManager.get().change(Constant.UPDATE_USER_INFO, "loginOk");
                                // Login state is stored only after the user info has arrived.
                                SPUtils.put("isLogin", true);
                                if (loadingDialog != null) loadingDialog.dismiss();
                                ToastUtils.show(LoginActivity.this, "登录成功");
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
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in getLayout.
        DataChangeManager.get().unregisterChangCallBack(this);
    }
}
