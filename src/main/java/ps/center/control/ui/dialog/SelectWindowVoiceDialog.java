/*
 * Lets the user pick any number of people's voices from a 4-column grid and remembers the choice
 * under "selectedVoiceList". setData fetches the voice list, appends all male entries and then all
 * female entries as Adapter.Bean objects, and flags those whose title occurs in the saved JSON.
 * Tapping a cell toggles its flag. Closing saves the flagged beans as JSON and posts the same
 * Constant.REFRESH_WINDOW_VOICE_LIST event the background-sound picker uses. The data list is the
 * state the network callback, the item taps and the close button share.
 */
package ps.center.control.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ps.center.control.R;
import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.ui.BaseDialog;
import ps.center.control.ui.voice.PeopleVoiceAdapter;
import ps.center.control.utils.Json;
import ps.center.control.utils.Save;

public class SelectWindowVoiceDialog extends BaseDialog {

    /*
    UI
     */
    private ImageView close_btn;
    private RecyclerView list;

    /*
    数据
     */
    private Call call;
    /**
     * Null until the list request succeeds; after that it is the list the adapter shows, so the
     * close button reads the flags the taps have toggled.
     */
    private List<Adapter.Bean> data;
    private final List<Adapter.Bean> selectedData=new ArrayList<>();
    private Adapter adapter;
    private boolean isBgVoice;

    public SelectWindowVoiceDialog(Context context, boolean isBgVoice, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__down__center);
        this.call = call;
        this.isBgVoice=isBgVoice;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_select_window_voice;
    }

    @Override
    protected void initView() {
        close_btn= findViewById(R.id.close_btn);
        list= findViewById(R.id.list);
    }

    @Override
    protected void initData() {
        adapter=new Adapter();
        list.setAdapter(adapter);
        list.setLayoutManager(new GridLayoutManager(getContext(),4));
        setData();
    }

    @Override
    protected void setListener() {
        close_btn.setOnClickListener(view -> {
            if (data == null) {
                // The list has not arrived (or failed): the saved selection stays as it was.
                dismiss();
                return;
            }
            // Rebuilt from scratch on every close, so voices deselected since the last save drop
            // out of the stored list.
            selectedData.clear();
            for (Adapter.Bean datum : data) {
                if(datum.select){
                    selectedData.add(datum);
                }
            }
            String selectedList = Json.toJson(selectedData);
            // Each stored Bean carries pv, tv, title, img and select=true; only title is used when
            // the list is matched again on the next opening.
            Save.instance.put("selectedVoiceList",selectedList);
            DataChangeManager.get().change(Constant.REFRESH_WINDOW_VOICE_LIST,"");
            dismiss();
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Adapter.Bean bean = (Adapter.Bean) adapter.getData().get(position);
            // Flipping the flag on the adapter's own object and then calling setData at the same
            // position redraws just that cell's check overlay.
            bean.select=!bean.select;
            data=adapter.getData();
            this.adapter.setData(position,bean);
        });
    }

    private void setData() {
        Http.with(getContext(), "https://api.example/api/voice/getSoundDistinct")
                .execute(new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                            PeopleVoiceAdapter.PeopleVoiceBean peopleVoiceBean = Json.toBean(result, PeopleVoiceAdapter.PeopleVoiceBean.class);
                            List<Adapter.Bean> data=new ArrayList<>();
                            // Male voices go in first, so they fill the top of the grid, and the
                            // female voices follow in the order the response lists them.
                            for (PeopleVoiceAdapter.PeopleVoiceBean.DataBean.ManVoiceBean datum : peopleVoiceBean.data.manVoice) {
                                // The response's icon value becomes the Bean's img, which convert
                                // loads into the cell.
                                data.add(new Adapter.Bean(datum.pv,datum.tv,datum.title,datum.icon,false));
                            }
                            for (PeopleVoiceAdapter.PeopleVoiceBean.DataBean.WomenVoiceBean womenVoiceBean : peopleVoiceBean.data.womenVoice) {
                                data.add(new Adapter.Bean(womenVoiceBean.pv,womenVoiceBean.tv,womenVoiceBean.title,womenVoiceBean.icon,false));
                            }
                            SelectWindowVoiceDialog.this.data=data;
                            // Defaults to an empty JSON array, so on first use nothing is
                            // preselected.
                            String selectedList = Save.instance.getString("selectedVoiceList","[]");
                            List<Adapter.Bean> list=Json.toBean(selectedList, new TypeToken<List<Adapter.Bean>>(){}.getType());
                            // Keyed by title: a saved title preselects every fetched voice with
                            // that title, including one in each of the male and female groups if
                            // both use it. A saved title missing from the new list is lost at the
                            // next close.
                            Map<String, Adapter.Bean> map=new HashMap<>();
                            for (Adapter.Bean s : list) {
                                map.put(s.title,s);
                            }
                            for (Adapter.Bean datum : SelectWindowVoiceDialog.this.data) {
                                if(map.get(datum.title)!=null){
                                    datum.select=true;
                                }
                            }
                            map.clear();
                            // The grid gets its contents only after the flags are set, so its
                            // first draw already shows the saved selection.
                            adapter.setNewData(SelectWindowVoiceDialog.this.data);
                    }
                });
    }

    /**
     * Binds each Bean to an item_dialog_people_voice cell: the title as text, img loaded with
     * Glide, and a check overlay shown only when select is true.
     */
    public static class Adapter extends BaseQuickAdapter<Adapter.Bean, BaseViewHolder> {

        public Adapter() {
            super(R.layout.item_dialog_people_voice);
        }

        @Override
        protected void convert(BaseViewHolder holder, Bean item) {
            ImageView icon = holder.getView(R.id.icon);
            TextView name= holder.getView(R.id.name);
            RelativeLayout select= holder.getView(R.id.select);
            if(item.select) select.setVisibility(View.VISIBLE);
            else select.setVisibility(View.GONE);
            name.setText(item.title);
            Glide.with(mContext).load(item.img).into(icon);
        }


        /**
         * Serves both as a grid row and as the JSON element stored in Save, so renaming title
         * would leave earlier saved lists without the field used for matching.
         */
        public static class Bean {
            public int pv;
            public int tv;
            public String title;
            public String img;
            public boolean select;

            public Bean(int pv,int tv,String title,String img,boolean select) {
                this.pv = pv;
                this.tv = tv;
                this.title=title;
                this.img=img;
                this.select=select;
            }
        }
    }
}
