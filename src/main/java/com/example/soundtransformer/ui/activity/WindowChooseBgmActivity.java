/*
 * Lets the user tick background sound entries from a list fetched from the server, shown in a
 * five-column grid, and stores the choice with SPUtils when the screen is destroyed. initData
 * requests the list through Http, marks entries whose id matches one in the saved
 * "window_bgm_list" JSON array, and hands bgm_list to the adapter. Taps flip isCheck on the shared
 * BgmBean objects, and the adapter shows iv_bg for checked ones. saveList writes the whole list to
 * "window_bgm_list_show" and the checked subset to "window_bgm_list", the key read on the next
 * load.
 */
package com.example.soundtransformer.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.soundtransformer.R;
import ps.center.control.ui.word2voice.Word2VoiceChooseActivity;
import ps.center.control.ui.BaseActivity;
import com.example.soundtransformer.bean.BgmBean;
import com.example.soundtransformer.http.Http;
import com.example.soundtransformer.http.HttpLibResult;
import com.example.soundtransformer.utils.SPUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class WindowChooseBgmActivity extends BaseActivity {

    private ImageView btn_back;
    private TextView title;
    private RecyclerView rv;
    private Adapter adapter;
    private List<Word2VoiceChooseActivity.SettingModel> list = new ArrayList<>();
    private ArrayList<BgmBean> bgm_list = new ArrayList<>();
    private ArrayList<BgmBean> checked_bgm_list = new ArrayList<>();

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

        Http.get().getBgmList(new HttpLibResult<List<BgmBean>>() {
            @Override
            public void success(List<BgmBean> val) {
                // Holds the JSON array of checked BgmBean objects that saveList wrote last time.
                String str = SPUtils.getString("window_bgm_list","");

                // With nothing saved, or a saved empty array, the server list is used as it
                // arrives, with every entry unchecked unless the server set isCheck.
                if (!str.equals("") && !str.equals("[]")) {

                    bgm_list.clear();
                    JSONArray jsonArray = JSONArray.parseArray(str);

                    bgm_list.addAll(val);

                    // restore the saved selection onto the fresh list
                    for (Object o : jsonArray) {
                        // Each saved element is re-serialized and read back with Gson, but only
                        // its id is used.
                        JSONObject jsonObject = JSONObject.parseObject(o.toString());
                        Gson gson=new Gson();
                        BgmBean model=gson.fromJson(jsonObject.toString(),BgmBean.class);
                        for (int i = 0; i < bgm_list.size(); i++) {
                            // For example, with saved ids 3 and 7 and server ids 1 to 8, items 3
                            // and 7 are ticked; a saved id that the server no longer returns
                            // matches nothing and is dropped at the next save.
                            if (model.id == bgm_list.get(i).id) {
                                bgm_list.get(i).isCheck = true;
                            }
                        }
                    }
                } else {
                    bgm_list.addAll(val);
                }

                // The adapter's items are the same BgmBean objects held in bgm_list, so the
                // toggles made in the click handler are what saveList reads.
                adapter.setNewData(bgm_list);
            }

            @Override
            public void over() {
            }
        });

    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(view -> finish());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BgmBean model = (BgmBean) adapter.getData().get(position);
                // A tap flips the flag, so a second tap on the same cell removes the selection.
                if (model.isCheck) {
                    model.isCheck = false;
                } else {
                    model.isCheck = true;
                }
                // Every cell is rebound so that iv_bg shows the new state.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Without the server list there is nothing to save, and the saved selection stays.
        if (!bgm_list.isEmpty()) saveList();
        super.onDestroy();
    }

    private void saveList(){
        // This runs on destroy once the server list has arrived.
        SPUtils.put("window_bgm_list_show",new Gson().toJson(bgm_list));

        // checked_bgm_list starts empty per instance, and saveList runs once from onDestroy, so
        // each checked item is added once.
        for (int i=0;i<bgm_list.size();i++){
            BgmBean bgmBean =bgm_list.get(i);
            if (bgmBean.isCheck){
                checked_bgm_list.add(bgmBean);
            }
        }

        SPUtils.put("window_bgm_list",new Gson().toJson(checked_bgm_list));
    }

    public class Adapter extends BaseQuickAdapter<BgmBean, BaseViewHolder> {

        public Adapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, BgmBean item) {

            ImageView iv_avatar = helper.getView(R.id.iv_avatar);
            ImageView iv_bg = helper.getView(R.id.iv_bg);
            TextView tv_name = helper.getView(R.id.tv_name);

            Glide.with(WindowChooseBgmActivity.this).load(item.image).into(iv_avatar);
            tv_name.setText(item.name);

            if (item.isCheck) {
                iv_bg.setVisibility(View.VISIBLE);
            } else {
                iv_bg.setVisibility(View.GONE);
            }
        }
    }
}
