/*
 * Lists the device's audio files from the MediaStore, lets the user tick them and hands off to a
 * loading dialog for upload. getAlldata fills the list with one VoiceBean per row, and the adapter
 * renders each bean's tick state, name and size. The click handlers flip the beans' check flags
 * while keeping check_num and the button text in step. Tapping a row's left area opens
 * VoicePlayActivity for that file, and the upload button needs at least one ticked item; it
 * finishes the screen when the dialog reports "finish".
 */
package com.example.soundtransformer.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.soundtransformer.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.BaseDialog;
import com.example.soundtransformer.ui.dialog.ColorLoadingDialog;
import ps.center.control.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadMaterialActivity extends BaseActivity {
    private TextView title;
    private TextView right;
    private ImageView btn_back;
    private TextView btn;
    private RecyclerView rv;
    private Adapter adapter;
    /**
     * Holds the same VoiceBean objects the adapter displays, so flag changes made here show after
     * notifyDataSetChanged.
     */
    private List<VoiceBean> list=new ArrayList<>();
    /**
     * Number of ticked beans. Only the select-all handler and the checkbox handler change it, and
     * both update the button label at the same time.
     */
    private int check_num=0;

    @Override
    protected int getLayout() {
        return R.layout.activity_upload_material;
    }

    @Override
    protected void initView() {
        title=findViewById(R.id.title);
        right=findViewById(R.id.right);
        btn_back=findViewById(R.id.btn_back);
        btn=findViewById(R.id.btn);
        rv=findViewById(R.id.rv);
        right.setVisibility(View.VISIBLE);
        title.setText("上传素材");
        right.setText("全选");

        adapter=new Adapter(R.layout.item_voice_up);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        getAlldata();
    }

    /**
     * Queries external audio sorted by TITLE_KEY and appends a bean for each row whose display
     * name is neither null nor empty, then hands the list to the adapter. A null resolver or
     * cursor returns early, so no beans are added and the adapter is not updated.
     */
    public void getAlldata(){
        ContentResolver resolver = getApplication().getContentResolver();
        if(resolver==null){
            return;
        }
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
        if(cursor==null){
            return;
        }
        if(cursor.moveToFirst()){
            do{
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                // The byte size is cast to int before it is scaled.
                int size = (int) cursor.getLong(cursor.getColumnIndex("_size"));
                int duration = cursor.getInt(cursor.getColumnIndex("duration"));//播放时长
                String data=cursor.getString(cursor.getColumnIndex("_data"));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                int re_size_num;
                String size_type;
                // Sizes below 999999 bytes show in KB by integer division by 1000, so 523456
                // becomes "523" KB. Larger sizes are divided by 1000000, so 2500000 becomes "2" MB
                // with the fraction dropped.
                if(size<999999){
                    re_size_num=size/1000;
                    size_type="KB";
                }else{
                    re_size_num=size/1000000;
                    size_type="MB";
                }
                if(name!=null){
                    if(!name.equals("")){
                        list.add(new VoiceBean(size_type,name,String.valueOf(re_size_num),false,duration,data));
                    }
                }
            }while(cursor.moveToNext());
        }
        cursor.close();
        System.out.println(list.size());
        adapter.setNewData(list);
    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(v-> finish());
        // If any bean is unticked, every bean is ticked and check_num is set to the list size;
        // otherwise all are unticked and check_num is reset to 0. With three items of which two
        // are ticked, a tap ticks the third and the button reads 上传3个音频素材. An empty list ignores
        // the tap.
        right.setOnClickListener(v->{
            if(list.size()>0){
                boolean check=false;
                for(int i=0;i<list.size();i++){
                    if(!list.get(i).isCheck()){
                        check=true;
                    }
                }
                if(check){
                    for(int i=0;i<list.size();i++){
                        list.get(i).setCheck(true);
                    }
                    btn.setText("上传"+list.size()+"个音频素材");
                    check_num=list.size();
                }else{
                    for(int i=0;i<list.size();i++){
                        list.get(i).setCheck(false);
                    }
                    btn.setText("上传0个音频素材");
                    check_num=0;
                }
                adapter.notifyDataSetChanged();
            }
        });
        btn.setOnClickListener(v->{
            if(check_num==0){
                ToastUtils.show(this,"请至少选择一条上传");
            }else{
                // The dialog's callback closes this screen only when it passes the string
                // "finish".
                new ColorLoadingDialog(UploadMaterialActivity.this, new BaseDialog.Call() {
                    @Override
                    public void call(Object data) {
                        if(data.equals("finish")){
                            finish();
                        }
                    }
                }).show();
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                VoiceBean bean= (VoiceBean) adapter.getData().get(position);
                if(view.getId()==R.id.ll_left){
                    // The size goes out as one string of number and unit, such as "523KB". The url
                    // is the file path from the _data column.
                    startActivity(new Intent(UploadMaterialActivity.this,VoicePlayActivity.class).putExtra("name",bean.getName()).
                            putExtra("size",bean.getSize()+bean.getSize_type()).putExtra("duration",bean.getDuration()).putExtra("url",bean.getUrl()));
                }
                // Toggles one bean and moves check_num by one in the same direction, so the count
                // keeps matching the ticked beans.
                if(view.getId()==R.id.checkbox){
                    if(bean.isCheck()){
                        bean.setCheck(false);
                        check_num--;
                    }else{
                        bean.setCheck(true);
                        check_num++;
                    }
                    adapter.notifyDataSetChanged();
                    btn.setText("上传"+check_num+"个音频素材");
                }
            }
        });

    }

    /**
     * Binds one row. Registering ll_left and checkbox as child click views is what routes their
     * taps to onItemChildClick.
     */
    public static class Adapter extends BaseQuickAdapter<VoiceBean,BaseViewHolder> {

        public Adapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, VoiceBean item) {
            ImageView checkbox;
            TextView name;
            TextView size;
            checkbox=helper.getView(R.id.checkbox);
            name=helper.getView(R.id.name);
            size=helper.getView(R.id.size);
            helper.addOnClickListener(R.id.ll_left);
            helper.addOnClickListener(R.id.checkbox);
            if(item.isCheck()){
                checkbox.setImageResource(R.mipmap.img_voice_check);
            }else{
                checkbox.setImageResource(R.mipmap.img_voice_uncheck);
            }
            name.setText(item.getName());
            size.setText(item.getSize()+item.getSize_type());
        }
    }

    /**
     * One audio row. size holds the already scaled number as text and size_type holds its unit;
     * isCheck is the tick state, duration is the MediaStore duration and url is the file path.
     */
    class VoiceBean{
        private String size_type;
        private String name;
        private String size;
        private boolean isCheck=false;
        private int duration;
        private String url;

        public VoiceBean(String size_type, String name, String size, boolean isCheck,int duration,String url) {
            this.size_type = size_type;
            this.name = name;
            this.size = size;
            this.isCheck = isCheck;
            this.duration=duration;
            this.url=url;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSize_type() {
            return size_type;
        }

        public void setSize_type(String size_type) {
            this.size_type = size_type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }
}
