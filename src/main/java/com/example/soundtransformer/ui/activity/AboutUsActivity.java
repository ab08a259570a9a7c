/*
 * Shows an "about us" list of three rows, reusing MyFragment's adapter and item layout. A tap is
 * routed by the row's title. It opens the report screen, or WebActivity with a URL read from
 * manifest meta-data. BaseActivity calls initView to build the list and setListener to wire the
 * back button.
 */
package com.example.soundtransformer.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.soundtransformer.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.utils.Super;
import com.example.soundtransformer.ui.fragment.MyFragment;

import java.util.ArrayList;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    private MyFragment.Adapter adapter;

    private TextView title;
    private ImageView btn_back;
    private RecyclerView rv;

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        btn_back = findViewById(R.id.btn_back);
        rv = findViewById(R.id.rv);

        title.setText("关于我们");

        adapter=new MyFragment.Adapter(R.layout.item_my_setting);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        ArrayList<MyFragment.SettingModel> settingModels=new ArrayList<>();
        // These titles are also the switch keys in onItemClick, so renaming one here without
        // changing its case label leaves that row doing nothing when tapped.
        settingModels.add(new MyFragment.SettingModel("侵权举报",R.mipmap.my_setting4));
        settingModels.add(new MyFragment.SettingModel("隐私政策",R.mipmap.my_setting6));
        settingModels.add(new MyFragment.SettingModel("用户协议",R.mipmap.my_setting7));
        adapter.setNewData(settingModels);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the tapped row by position in the adapter's data; a title matching no
                // case falls through with no action.
                switch (((MyFragment.SettingModel)adapter.getData().get(position)).getTitle()){
                    case "侵权举报":
                        startActivity(new Intent(AboutUsActivity.this,ps.center.control.ui.mine.SuggestReportActivity.class)
                                .putExtra("title","侵权举报"));
                        break;
                    case "隐私政策":
                        // The URL is read from the "YIN_SI_URL" meta-data entry when the row is
                        // tapped; the agreement row uses "FU_WU_URL" the same way.
                        startActivity(new Intent(AboutUsActivity.this,WebActivity.class)
                                .putExtra("title","隐私政策")
                                .putExtra("url", Super.getApplicationMeta("YIN_SI_URL"))
                        );
                        break;
                    case "用户协议":
                        startActivity(new Intent(AboutUsActivity.this,WebActivity.class)
                                .putExtra("title","用户协议")
                                .putExtra("url", Super.getApplicationMeta("FU_WU_URL"))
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
        // Closes this screen and returns to the one that opened it.
        btn_back.setOnClickListener(view -> finish());
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_about_us;
    }
}
