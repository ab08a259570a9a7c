/*
 * Shows a two-row account page with cancel-account and log-out rows. Cancel opens
 * CancellationActivity and closes this page. Log out asks for confirmation, then calls the logout
 * endpoint, stores the returned uid in preferences and the shared header map, and reloads user
 * info. After that it broadcasts UPDATE_USER_INFO so registered pages such as MineFragment redraw,
 * then closes. The back button just finishes the activity.
 */
package ps.center.control.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import ps.center.control.Constant;
import ps.center.control.R;
import ps.center.control.manager.UserManager;
import ps.center.control.model.http.CreateApp;
import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.okhttp.Url;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.BaseDialog;
import ps.center.control.ui.dialog.LogOutDialog;
import ps.center.control.utils.Json;
import ps.center.control.utils.Save;
import ps.center.control.utils.ToastUtils;

/**
 * 我的账户
 */
public class MyAccountActivity extends BaseActivity {
    private RecyclerView rv;
    private Adapter adapter;
    private ImageView btn_back;
    private TextView title;

    @Override
    protected int getLayout() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        title = findViewById(R.id.title);
        btn_back = findViewById(R.id.btn_back);
        title.setText("我的账户");
        adapter = new Adapter(R.layout.item_my_setting);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        // Both rows use the same icon, which the adapter hides. Clicks are routed by title string,
        // so the titles here and the switch cases must stay identical.
        List<SettingModel> dataList = new ArrayList<>();
        SettingModel model9 = new SettingModel("注销账户", R.mipmap.my_setting7);
        SettingModel model10 = new SettingModel("退出登录", R.mipmap.my_setting7);
        dataList.add(model9);
        dataList.add(model10);
        adapter.setNewData(dataList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SettingModel model = (SettingModel) adapter.getData().get(position);
                switch (model.title) {
                    case "注销账户":
                        // This page finishes right after launching cancellation, so returning from
                        // there skips this page.
                        startActivity(new Intent(MyAccountActivity.this, CancellationActivity.class));
                        finish();
                        break;
                    case "退出登录":
                        LogOutDialog outDialog = new LogOutDialog(MyAccountActivity.this, new BaseDialog.Call() {
                            @Override
                            public void call(Object object) {
                                Http.with(MyAccountActivity.this, Url.logout).addHead(Constant.headerMap).execute(new HttpCallBack() {
                                    @Override
                                    public void onSuccess(String json) {
                                        CreateApp createApp = Json.toBean(json, CreateApp.class);

                                        // The uid from the logout response replaces the stored one
                                        // and the uid header. The user-info request built next,
                                        // and all later ones, carry it.
                                        String uid = createApp.data.uid;
                                        Save.instance.put("uid", uid);
                                        Constant.headerMap.put("uid", createApp.data.uid);
                                        Http.with(MyAccountActivity.this, Url.getUserInfo).addHead(Constant.headerMap).execute(new HttpCallBack() {
                                            @Override
                                            public void onSuccess(String json) {
                                                // An answer without user info goes the way a
                                                // failed request goes.
                                                if (!UserManager.keepUserInfo(json)) {
                                                    onError(null);
                                                    return;
                                                }
                                                // Every registered listener, including MineFragment,
                                                // redraws from the new user info.
                                                DataChangeManager.get().change(ps.center.control.pos.DataChanger.Constant.UPDATE_USER_INFO, "");
                                                ToastUtils.show(MyAccountActivity.this, "退出成功");
                                                // The page closes only after both requests succeed.
                                                // If the user info fails or has no data, the user is
                                                // told; if the logout fails, it stays open with no
                                                // message.
                                                finish();
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                ToastUtils.show(MyAccountActivity.this, "网络不太好，请检查网络");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(Exception e) {

                                    }
                                });



                            }
                        });
                        outDialog.show();
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Same binding as MineFragment's adapter, except the icon is set and then hidden with GONE, so
     * only titles show.
     */
    public static class Adapter extends BaseQuickAdapter<SettingModel, BaseViewHolder> {

        public Adapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, SettingModel item) {
            ImageView icon = helper.getView(R.id.icon);
            TextView title = helper.getView(R.id.title);
            icon.setImageResource(item.icon);
            icon.setVisibility(View.GONE);
            title.setText(item.title);
        }
    }

    /**
     * Row data. Only title matters for click routing here.
     */
    public class SettingModel {
        public String title;
        public int icon;

        public SettingModel(String title, int icon) {
            this.title = title;
            this.icon = icon;
        }
    }
}
