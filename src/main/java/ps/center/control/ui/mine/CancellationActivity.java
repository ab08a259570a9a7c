/*
 * Drives account cancellation. The button opens CancellationDialog, and a "deal" result sends the
 * logout request with the shared header map. The logout response carries a new uid, which is saved
 * and put into the headers before user info is requested with them. Once user info is kept, an
 * UPDATE_USER_INFO change is broadcast, a toast confirms and the screen closes.
 */
package ps.center.control.ui.mine;

import android.widget.ImageView;
import android.widget.TextView;

import ps.center.control.R;
import ps.center.control.Constant;
import ps.center.control.manager.UserManager;
import ps.center.control.model.http.CreateApp;
import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.okhttp.Url;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.BaseDialog;
import ps.center.control.ui.dialog.CancellationDialog;
import ps.center.control.utils.Json;
import ps.center.control.utils.Save;
import ps.center.control.utils.ToastUtils;

public class CancellationActivity extends BaseActivity {


    private TextView title;
    private ImageView btn_back;
    private TextView btn;

    @Override
    protected int getLayout() {
        return R.layout.activity_cancellation;
    }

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
        btn_back.setOnClickListener(v -> finish());
        btn.setOnClickListener(v -> {
            // The dialog reports the user's choice through this callback as a plain Object.
            new CancellationDialog(this, new BaseDialog.Call() {
                @Override
                public void call(Object data) {
                    // Any value other than "deal" leaves the screen as it is without a request.
                    if (data.equals("deal")) {
                        Http.with(CancellationActivity.this, Url.logout)
                                .addHead(Constant.headerMap)
                                .execute(new HttpCallBack() {
                                    @Override
                                    public void onSuccess(String data) {
                                        CreateApp createApp = Json.toBean(data, CreateApp.class);
                                        // The new uid is stored persistently and also written into
                                        // Constant.headerMap; the header must change before the
                                        // next call, because that request is built from the same
                                        // map.
                                        Save.instance.put("uid", createApp.data.uid);
                                        Constant.headerMap.put("uid", createApp.data.uid);
                                        // This request is nested in the logout success, so it
                                        // always runs with the uid from the logout response.
                                        Http.with(CancellationActivity.this, Url.getUserInfo)
                                                .addHead(Constant.headerMap)
                                                .execute(new HttpCallBack() {
                                                    @Override
                                                    public void onSuccess(String data) {
                                                        // An answer without user info goes the way
                                                        // a failed request goes.
                                                        if (!UserManager.keepUserInfo(data)) {
                                                            onError(null);
                                                            return;
                                                        }
                                                        // Screens registered with DataChangeManager react to
                                                        // this event; MainVoiceTabsFragment, for one,
                                                        // requests its list again.
                                                        DataChangeManager.get().change(ps.center.control.pos.DataChanger.Constant.UPDATE_USER_INFO,"");
                                                        // The confirmation toast is shown just before the
                                                        // screen closes.
                                                        ToastUtils.show(CancellationActivity.this,"退出成功");
                                                        // The screen closes only when both requests succeed.
                                                        // If the user info fails or has no data, the
                                                        // user is told and stays here.
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onError(Exception e) {
                                                        // Covers both a failed user-info request and a
                                                        // response that UserManager.keepUserInfo rejects.
                                                        ToastUtils.show(CancellationActivity.this, "网络不太好，请检查网络");
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                    }
                                });
                    }
                }
            })
                    .show();
        });
    }

}
