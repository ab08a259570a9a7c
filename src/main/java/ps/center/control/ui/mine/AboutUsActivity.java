/*
 * Shows a two-entry list, privacy policy and user agreement, where each entry opens WebActivity
 * with its title and the matching URL from the app config. The list, its adapter and its click
 * handling are all built in initView. initData does nothing, and setListener only wires the back
 * button.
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

import ps.center.control.R;
import ps.center.control.manager.UserManager;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.other.WebActivity;

public class AboutUsActivity extends BaseActivity {


    private TextView title;
    private ImageView btn_back;
    private RecyclerView rv;
    private Adapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        btn_back = findViewById(R.id.btn_back);
        rv = findViewById(R.id.rv);
        // The screen title is set directly here rather than from the layout.
        title.setText("关于我们");

        // Each row uses the item_my_setting layout, which must contain views with the ids icon and
        // title for the adapter below.
        adapter = new Adapter(R.layout.item_my_setting);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);

        List<SettingModel> list = new ArrayList<>();
        // These titles double as the routing keys in the click handler, so renaming one here means
        // changing its case label too.
        list.add(new SettingModel("隐私政策", R.mipmap.my_setting6));
        list.add(new SettingModel("用户协议", R.mipmap.my_setting7));
        adapter.setNewData(list);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row is routed by its displayed title string; a title with no matching
                // case does nothing.
                String title = ((SettingModel) adapter.getData().get(position)).title;
                switch (title) {
                    case "隐私政策":
                        startActivity(new Intent(AboutUsActivity.this, WebActivity.class)
                                .putExtra("title", "隐私政策")
                                .putExtra("url", UserManager.appConfig.data.agreementNode.privacyAgreementUrl)
                        );
                        break;
                    case "用户协议":
                        startActivity(new Intent(AboutUsActivity.this, WebActivity.class)
                                .putExtra("title", "用户协议")
                                .putExtra("url", UserManager.appConfig.data.agreementNode.userAgreementUrl)
                        );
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
        btn_back.setOnClickListener(v -> finish());
    }

    /**
     * Not static, so each instance holds a reference to the activity; it is only created inside
     * the activity here.
     */
    public class SettingModel {
        public String title;
        public int icon;

        public SettingModel(String title, int icon) {
            this.title = title;
            this.icon = icon;
        }
    }

    /**
     * Binds each SettingModel's icon resource and title text into the row views looked up by id.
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
            title.setText(item.title);
        }
    }
}
