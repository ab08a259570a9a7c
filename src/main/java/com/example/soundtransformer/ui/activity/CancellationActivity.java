/*
 * Shows the account-deletion screen. Its button opens CancellationDialog. When the dialog reports
 * "deal", deleteUser runs. The new uid it returns is saved and set as the request header, and user
 * info is fetched again. Only then does the screen toast, notify UPDATE_USER_INFO listeners and
 * close. The calls are nested, so the user-info request goes out only after the new uid is in the
 * header.
 */
package com.example.soundtransformer.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.example.soundtransformer.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.BaseDialog;
import com.example.soundtransformer.bean.CreateApp;
import com.example.soundtransformer.bean.UserInfo;
import com.example.soundtransformer.http.Http;
import com.example.soundtransformer.http.HttpLibResult;
import com.example.soundtransformer.http.HttpManager;
import com.example.soundtransformer.ui.dialog.CancellationDialog;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeManager;
import com.example.soundtransformer.utils.SPUtils;
import ps.center.control.utils.ToastUtils;

/**
 * 注销账户
 */
public class CancellationActivity extends BaseActivity {

    private TextView title;
    private ImageView btn_back;
    private TextView btn;

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        btn_back = findViewById(R.id.btn_back);
        btn = findViewById(R.id.btn);

        title.setText("注销账户");

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(view-> finish());

        btn.setOnClickListener(view->{
            new CancellationDialog(this, new BaseDialog.Call() {
                @Override
                public void call(Object data) {
                    // Only the "deal" result acts; any other value closes the dialog with no
                    // request.
                    if (data.equals("deal")){
                        Http.get().deleteUser(new HttpLibResult<CreateApp>() {
                            @Override
                            public void success(CreateApp createApp) {

                                //保存uid
                                String uid=createApp.getUid();
                                // Saving the uid matters because HttpManager.init reads "uid" from
                                // SPUtils when it builds the headers.
                                SPUtils.put("uid",uid);
                                // Updates the live header so the getUserInfo call below already
                                // carries the new uid.
                                HttpManager.get().updateHeader("uid",uid);

                                // The returned UserInfo is not read here; its success only
                                // triggers the toast, the notice and finish.
                                Http.get().getUserInfo(new HttpLibResult<UserInfo>() {
                                    @Override
                                    public void success(UserInfo userInfo) {

                                        ToastUtils.show(CancellationActivity.this,"注销成功");
                                        //通知账户已注销
                                        DataChangeManager.get().change(Constant.UPDATE_USER_INFO, "");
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
            }).show();
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_cancellation;
    }



}
