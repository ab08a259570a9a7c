/*
 * Lets the user pick any number of ambient background sounds from a 4-column grid and remembers
 * the choice. setData fetches the sound list from the server, turns each entry into an
 * Adapter.Bean and flags every entry whose name occurs in the JSON saved under
 * "selectedVoiceBgList". Tapping a cell toggles its flag in place. Closing writes the flagged
 * beans back to that key as JSON and posts Constant.REFRESH_WINDOW_VOICE_LIST through
 * DataChangeManager. The data list is the state the network callback, the item taps and the close
 * button share.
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
import ps.center.control.ui.voice.EnvVoiceAdapter;
import ps.center.control.utils.Json;
import ps.center.control.utils.Save;

public class SelectWindowVoiceBgDialog extends BaseDialog {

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

    public SelectWindowVoiceBgDialog(Context context, boolean isBgVoice, Call call) {
        super(context, R.style.dialogBlackBack, R.style.dialogAnimation__down__center);
        this.call = call;
        this.isBgVoice=isBgVoice;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_select_window_voice_bg;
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
            // Rebuilt from scratch on every close, so entries deselected since the last save drop
            // out of the stored list.
            selectedData.clear();
            for (Adapter.Bean datum : data) {
                if(datum.select){
                    selectedData.add(datum);
                }
            }
            String selectedList = Json.toJson(selectedData);
            // Each stored Bean carries id, name, image and select=true; only name is used when the
            // list is matched again on the next opening.
            Save.instance.put("selectedVoiceBgList",selectedList);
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
        Http.with(getContext(), "https://api.example/api/voice/getAmbientSoundWindow")
                .execute(new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                            EnvVoiceAdapter.EnvVoiceBean envVoiceBean = Json.toBean(result, EnvVoiceAdapter.EnvVoiceBean.class);
                            List<Adapter.Bean> data=new ArrayList<>();
                            for (EnvVoiceAdapter.EnvVoiceBean.DataBean datum : envVoiceBean.data) {
                                data.add(new Adapter.Bean(datum.id,datum.name,datum.image,false));
                            }

                            SelectWindowVoiceBgDialog.this.data=data;
                            // Defaults to an empty JSON array, so on first use nothing is
                            // preselected.
                            String selectedList = Save.instance.getString("selectedVoiceBgList","[]");
                            List<Adapter.Bean> list=Json.toBean(selectedList, new TypeToken<List<Adapter.Bean>>(){}.getType());
                            // Matching is by name, not id: a saved entry named X preselects every
                            // fetched entry named X, and a saved name no longer sent by the server
                            // is lost at the next close, because that save is rebuilt from the
                            // fetched list only.
                            Map<String, Adapter.Bean> map=new HashMap<>();
                            for (Adapter.Bean s : list) {
                                map.put(s.name,s);
                            }
                            for (Adapter.Bean datum : SelectWindowVoiceBgDialog.this.data) {
                                if(map.get(datum.name)!=null){
                                    datum.select=true;
                                }
                            }
                            map.clear();
                            // The grid gets its contents only after the flags are set, so its
                            // first draw already shows the saved selection.
                            adapter.setNewData(SelectWindowVoiceBgDialog.this.data);
                    }
                });
    }

    /**
     * Binds each Bean to an item_dialog_people_voice cell: the name as text, the image loaded with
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
            name.setText(item.name);
            Glide.with(mContext).load(item.image).into(icon);
        }


        /**
         * Serves both as a grid row and as the JSON element stored in Save, so renaming name would
         * leave earlier saved lists without the field used for matching.
         */
        public static class Bean {
            public int id;
            public String name;
            public String image;
            public boolean select;

            public Bean(int id,String name,String image,boolean select) {
                this.id=id;
                this.name=name;
                this.image=image;
                this.select=select;
            }
        }
    }
}
