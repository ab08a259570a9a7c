/*
 * Shows a WeChat login screen with an agreement checkbox and then runs the login from the code
 * that WeChat hands back. The activity listens on DataChangeManager from getLayout until
 * onDestroy. A login starts from the button once the checkbox is ticked, or at once when the
 * intent asks for auto login. A GET_WE_CHAT_CODE event sends that code to the login URL, saves the
 * returned uid and adds it to the shared header map, then fetches user info. Storing that info
 * broadcasts UPDATE_USER_INFO, which this same activity receives and answers by closing.
 */
package ps.center.control.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ps.center.control.R;
import ps.center.control.manager.UserManager;
import ps.center.control.model.http.CreateApp;
import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.okhttp.Url;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeCallBack;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.dialog.LoadingDialog;
import ps.center.control.ui.other.WebActivity;
import ps.center.control.utils.Json;
import ps.center.control.utils.Save;
import ps.center.control.utils.Super;
import ps.center.control.utils.ToastUtils;
import ps.center.control.wxapi.WeChat;

public class LoginActivity extends BaseActivity implements DataChangeCallBack {
    private ImageView return_btn,checkbox;
    private TextView login_btn;
    private TextView tips_text;
    /**
     * Whether the user has agreed to the terms; the login button does nothing but show a toast
     * while this is false.
     */
    private boolean isSelect = false;
    private ImageView login_back_img;
    private boolean isAutoLogin=false;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayout() {
        // Registered here, before the views exist, and removed again in onDestroy.
        DataChangeManager.get().registerChangCallBack(this);
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        tips_text=findViewById(R.id.tips_text);
        checkbox=findViewById(R.id.checkbox);
        return_btn=findViewById(R.id.return_btn);
        login_btn=findViewById(R.id.login_btn);


    }

    @Override
    protected void initData() {
        // An auto login counts as agreement, so the checkbox is set before the image below is
        // chosen from isSelect.
        isAutoLogin = getIntent().getBooleanExtra("isAutoLogin", false);
        if (isAutoLogin) {
            isSelect = true;
            WeChat.getInstance().login(WeChat.Type.LOGIN_DEFAULT);
        }
        setTipsListener();
        checkbox.setImageResource(isSelect ? R.mipmap.checkbox_on : R.mipmap.checkbox_off);



    }

    @Override
    protected void setListener() {
        checkbox.setOnClickListener(view -> {
            isSelect=!isSelect;
            checkbox.setImageResource(isSelect ? R.mipmap.checkbox_on : R.mipmap.checkbox_off);
        });
        login_btn.setOnClickListener(view -> {
            if(!isSelect){
                ToastUtils.show(this,"请先勾选同意协议和条款");
                return;
            }
            WeChat.getInstance().login(WeChat.Type.LOGIN_DEFAULT);
        });
        return_btn.setOnClickListener(view -> {
            finish();
        });
    }

    private void setTipsListener(){
        // The pieces are 13, 6, 1 and 6 characters long, which puts the terms title at offsets 13
        // to 19 and the privacy title at 20 to 26 in the built text.
        SpannableString str1=new SpannableString("登录即同意并已阅读本产品的");
        SpannableString str2=new SpannableString("《使用条款》");
        SpannableString str3=new SpannableString("和");
        SpannableString str4=new SpannableString("《隐私政策》");
        SpannableStringBuilder builder=new SpannableStringBuilder();
        builder.append(str1);
        builder.append(str2);
        builder.append(str3);
        builder.append(str4);
        ClickableSpan service=new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens the terms page at the URL read from the app metadata key FU_WU_URL.
                startActivity(new Intent(LoginActivity.this, WebActivity.class)
                        .putExtra("title", "使用条款")
                        .putExtra("url", Super.getApplicationMeta("FU_WU_URL")));
            }
        };

        ClickableSpan privary=new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens the privacy page at the URL read from the app metadata key YIN_SI_URL.
                startActivity(new Intent(LoginActivity.this, WebActivity.class)
                        .putExtra("title", "隐私政策")
                        .putExtra("url", Super.getApplicationMeta("YIN_SI_URL")));
            }
        };

        //用户服务协议
        builder.setSpan(service,13,19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4DFFFFFF")),13,19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //隐私权条款
        builder.setSpan(privary,20,26, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4DFFFFFF")),20,26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tips_text.setMovementMethod(LinkMovementMethod.getInstance());
        tips_text.setText(builder);
    }


    @Override
    public void change(Constant constant, Object o) {
        switch (constant){
            case GET_WE_CHAT_CODE:
                // The dialog is made once and reused if a second code arrives while the activity
                // is still open.
                if (this.loadingDialog == null) {
                    loadingDialog = new LoadingDialog(LoginActivity.this);
                }
                loadingDialog.show();
                Http.with(LoginActivity.this, Url.weChatLogin)
                        .addHead(ps.center.control.Constant.headerMap)
                        .addParams("code", o.toString())
                        .execute(new HttpCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                CreateApp createApp = Json.toBean(result, CreateApp.class);
                                // Any code other than 200 stops here with the spinner closed and
                                // the server message shown.
                                if (createApp.code != 200) {
                                    loadingDialog.dismiss();
                                    ToastUtils.show(LoginActivity.this, createApp.message);
                                    return;
                                }
                                // The uid is saved and put in the shared header map before the
                                // user info request, so that request and any later request using
                                // headerMap carry it.
                                String uid = createApp.data.uid;
                                Save.instance.put("uid", uid);
                                ps.center.control.Constant.headerMap.put("uid", createApp.data.uid);
                                Http.with(LoginActivity.this, Url.getUserInfo)
                                        .addHead(ps.center.control.Constant.headerMap).execute(new HttpCallBack() {
                                            @Override
                                            public void onSuccess(String result) {
                                                // An answer without user info goes the way a
                                                // failed request goes.
                                                if (!UserManager.keepUserInfo(result)) {
                                                    onError(null);
                                                    return;
                                                }
                                                // This broadcast comes back to this activity's
                                                // change method, which closes the dialog and
                                                // finishes the screen.
                                                DataChangeManager.get().change(Constant.UPDATE_USER_INFO,"");
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                loadingDialog.dismiss();
                                                ToastUtils.show(LoginActivity.this, "网络不太好，请检查网络");
                                            }
                                        });
                            }
                            @Override
                            public void onError(Exception e) {
                                loadingDialog.dismiss();
                                ToastUtils.show(LoginActivity.this, "网络不太好，请检查网络");
                            }

                });
                break;
            case UPDATE_USER_INFO:
                // UPDATE_USER_INFO can arrive before any login has made the dialog, so it is
                // checked for null first.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataChangeManager.get().unregisterChangCallBack(this);
    }
}
