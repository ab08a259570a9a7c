/*
 * Lets the user tick entries from a fixed set of six voice presets in a five-column grid and
 * remembers them with SPUtils. initData builds the defaults, with only the first checked, replaces
 * them completely with the saved "window_one_list_show" array when one exists, and hands
 * settingModels to the adapter. Taps toggle each model's check flag, and onDestroy saves the whole
 * list with its flags to "window_one_list_show" and the checked subset to "window_one_list".
 * Because the full list is restored, not matched by id, the selection comes back exactly as it was
 * left.
 */
package com.example.soundtransformer.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.soundtransformer.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.word2voice.Word2VoiceChooseActivity;
import ps.center.control.ui.word2voice.Word2VoiceChooseActivity.SettingModel;
import com.example.soundtransformer.utils.SPUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class WindowChooseOneActivity extends BaseActivity {

    private ImageView btn_back;
    private TextView title;
    private RecyclerView rv;
    private Adapter adapter;
    private List<SettingModel> list = new ArrayList<>();
    private ArrayList<SettingModel> settingModels = new ArrayList<>();
    private ArrayList<SettingModel> checkedSettingModels = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_window_choose_one;
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        btn_back = findViewById(R.id.btn_back);
        rv = findViewById(R.id.rv);

        title.setText("悬浮窗背景音效");

        adapter = new Adapter(R.layout.item_word_to_voice);
        rv.setLayoutManager(new GridLayoutManager(this, 5));
        rv.setAdapter(adapter);
        rv.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        // Read before the defaults are built, and used afterwards to decide whether to replace
        // them.
        String str = SPUtils.getString("window_one_list_show","");
        // Defaults for a first visit: six presets, with only the first one checked.
        settingModels.add(new Word2VoiceChooseActivity.SettingModel("正常",R.mipmap.img_yuanshen,true,1000,5000));
        settingModels.add(new Word2VoiceChooseActivity.SettingModel("萝莉",R.mipmap.img_diy2,false,1425,4900));
        settingModels.add(new Word2VoiceChooseActivity.SettingModel("大叔",R.mipmap.img_diy3,false,600,4900));
        settingModels.add(new Word2VoiceChooseActivity.SettingModel("机械",R.mipmap.img_diy4,false,200,5000));
        settingModels.add(new Word2VoiceChooseActivity.SettingModel("搞怪",R.mipmap.img_diy5,false,2093,15000));
        settingModels.add(new Word2VoiceChooseActivity.SettingModel("怪兽",R.mipmap.img_diy6,false,0,9500));

        // a saved list replaces the defaults
        if (!str.equals("") && !str.equals("[]")) {
            // Clearing first means a saved array of six entries yields six items, not the six
            // defaults plus six more.
            settingModels.clear();
            JSONArray jsonArray = JSONArray.parseArray(str);
            for (Object o : jsonArray) {
                JSONObject jsonObject = JSONObject.parseObject(o.toString());
                Gson gson=new Gson();
                // Each entry comes back with its title, icon resource id and check flag as it was
                // saved.
                SettingModel model=gson.fromJson(jsonObject.toString(),SettingModel.class);
                settingModels.add(model);
            }
        }
        // The adapter shows the models held in settingModels, so the taps below change the objects
        // that saveList writes.
        adapter.setNewData(settingModels);
    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(view -> finish());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SettingModel model = (SettingModel) adapter.getData().get(position);
                // Each tap flips the flag, so several presets can be checked at once, or none.
                if (model.isCheck()) {
                    model.setCheck(false);
                } else {
                    model.setCheck(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unlike the background-sound screen, this saves unconditionally, because settingModels
        // holds at least the defaults or the restored entries.
        saveList();
        super.onDestroy();
    }

    private void saveList(){
        SPUtils.put("window_one_list_show",new Gson().toJson(settingModels));

        // checkedSettingModels starts empty per instance and is filled once from onDestroy.
        for (int i=0;i<settingModels.size();i++){
            SettingModel settingModel=settingModels.get(i);
            if (settingModel.isCheck()){
                checkedSettingModels.add(settingModel);
            }
        }

        SPUtils.put("window_one_list",new Gson().toJson(checkedSettingModels));
    }

    class Adapter extends BaseQuickAdapter<SettingModel, BaseViewHolder> {

        public Adapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, SettingModel item) {

            ImageView iv_avatar = helper.getView(R.id.iv_avatar);
            ImageView iv_bg = helper.getView(R.id.iv_bg);
            TextView tv_name = helper.getView(R.id.tv_name);

            // icon is a drawable resource id, so it is set directly without an image loader.
            iv_avatar.setImageResource(item.icon);
            tv_name.setText(item.title);

            // iv_bg is the checked marker, shown only when isCheck is true.
            if (item.isCheck()) {
                iv_bg.setVisibility(View.VISIBLE);
            } else {
                iv_bg.setVisibility(View.GONE);
            }
        }
    }
}
