/*
 * Lists the audio files in the device's shared media store so the user can tick some of them and
 * start an upload. initView sets up the list. initData checks the storage permissions and then
 * either loads at once or asks for them first. getAlldata fills the shared list that the adapter
 * shows. The "全选" toggle, each row's checkbox and the bottom button all read and write the check
 * flags on that list and the count in check_num, and these two must change together so the button
 * text matches the ticked rows. Tapping a row's left area opens VoicePlayActivity with that row's
 * name, size text, duration and path.
 */
package ps.center.control.ui.mine;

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
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

import ps.center.control.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.BaseDialog;
import ps.center.control.ui.dialog.ColorLoadingDialog;
import ps.center.control.utils.ToastUtils;

/**
 * 上传素材
 */

public class UploadMaterialActivity extends BaseActivity {
    private TextView title, right, btn;
    private ImageView btn_back;
    private RecyclerView rv;
    private Adapter adapter;
    /**
     * Filled by getAlldata and handed to the adapter as is, so flag changes made here show in the
     * rows after notifyDataSetChanged.
     */
    private List<VoiceBean> list = new ArrayList<>();
    /**
     * Count of ticked rows. The select-all toggle sets it to the list size or to 0, and each
     * checkbox tap adds or removes one. The upload button will not go on while it is 0.
     */
    private int check_num = 0;
    //动态申请权限
    String[] permissions = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_upload_material;
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        right = findViewById(R.id.right);
        btn_back = findViewById(R.id.btn_back);
        btn = findViewById(R.id.btn);
        rv = findViewById(R.id.rv);
        right.setVisibility(View.VISIBLE);
        title.setText("上传素材");
        right.setText("全选");
        // The item_voice_up row layout must hold the views ll_left, checkbox, name and size, which
        // convert looks up.
        adapter = new UploadMaterialActivity.Adapter(R.layout.item_voice_up);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    /**
     * Loads only when both storage permissions are already granted. Otherwise the request path
     * calls getAlldata from its granted callback.
     */
    @Override
    protected void initData() {
        //获取是否授权权限
        if (XXPermissions.isGranted(this, permissions))
            getAlldata();
        else
            initPermission();
    }

    //动态申请权限
    public void initPermission() {
        //传入Activity对象（用于回调）
        XXPermissions.with(this)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    //权限请求结果回调，allGranted权限是否全部授予
                    @Override
                    public void onGranted(List<String> grantedList, boolean allGranted) {
                        // getAlldata runs only when every requested permission was given. A
                        // partial grant just shows a toast and leaves the list empty.
                        if (allGranted == true) {
                            getAlldata();
                        } else
                            ToastUtils.show(UploadMaterialActivity.this, "获取部分权限成功，但部分权限未正常授予");
                    }

                    //权限被拒绝回调
                    @Override
                    public void onDenied(List<String> deniedList, boolean doNotAskAgain) {
                        //请求权限被永久拒绝，跳转到设置页面
                        if (doNotAskAgain) {
                            ToastUtils.show(UploadMaterialActivity.this, "被永久拒绝授权，请手动授予");
                            // When the user chose never to be asked again, the app's permission
                            // settings open with the denied list so the user can grant them by
                            // hand.
                            XXPermissions.startPermissionActivity(UploadMaterialActivity.this, deniedList);
                        }else
                            ToastUtils.show(UploadMaterialActivity.this, "获取权限失败");

                        // Shown on every denial, after the more specific message above.
                        ToastUtils.show(UploadMaterialActivity.this, "未授权无法使用该功能");
                    }
                });
    }
    /**
     * Queries all external audio sorted by title_key and walks each row. It builds one VoiceBean
     * for each row that has a non-empty display name, then gives the list to the adapter.
     */
    public void getAlldata() {
        //获取ContentResolver对象
        ContentResolver resolver = getApplication().getContentResolver();
        if (resolver == null) return;
        // A null projection asks for all columns; the named columns below are then read by their
        // index.
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title_key");
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            do {
                // The title is read but not kept; the shown name comes from _display_name.
                cursor.getString(cursor
                        .getColumnIndex("title"));//标题
                long size_long = cursor.getLong(cursor
                        .getColumnIndex("_size"));
                // Size is in bytes and is narrowed to int before scaling.
                int size = (int) size_long;
                int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                String url = cursor.getString(cursor.getColumnIndex("_data"));
                String display_name = cursor.getString(cursor.getColumnIndex("_display_name"));//标题+后缀
                String size_type = "KB";
                // Below 999999 bytes the size shows in KB, otherwise in MB. Both use integer
                // division with decimal units, so any fraction is dropped. Example: 523400 bytes
                // gives "523" KB, 2600000 bytes gives "2" MB, and 999 bytes gives "0" KB.
                if (size < 999999) {
                    size_type = "KB";
                    size = size / 1000;
                }else {
                    size_type = "MB";
                    size = size / 1000000;
                }
                // Rows with no display name are skipped, so the list can be shorter than the
                // cursor.
                if (display_name != null && !display_name.equals("")) {
                    VoiceBean bean = new VoiceBean(size_type,display_name,String.valueOf(size),false,duration,url);
                    list.add(bean);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        System.out.println(list.size());
        // The adapter gets the same list object that the toggle and checkbox handlers edit.
        adapter.setNewData(list);
    }
    @Override
    protected void setListener() {
        btn_back.setOnClickListener(v -> { finish(); });
        // If any row is unticked, this ticks all of them; only when all are already ticked does it
        // clear them. Example: with 3 rows and 1 ticked, all 3 become ticked and check_num becomes
        // 3. An empty list does nothing.
        right.setOnClickListener(v -> {
            if (list.size() > 0){
                boolean anyUnchecked = false;
                for (int i = 0;i < list.size();i++){
                    if (list.get(i).isCheck() == false){
                        anyUnchecked = true;
                    }
                }
                if (anyUnchecked){
                    for (int i = 0;i < list.size();i++){
                        list.get(i).setCheck(true);
                    }
                    btn.setText("上传"+list.size()+"个音频素材");
                    check_num = list.size();
                }else {
                    for (int i = 0;i < list.size();i++){
                        list.get(i).setCheck(false);
                    }
                    btn.setText("上传0"+"个音频素材");
                    check_num = 0;
                }
                adapter.notifyDataSetChanged();
            }

        });
        // The dialog gets only this activity and a callback. The screen closes when the dialog
        // reports "finish".
        btn.setOnClickListener(v -> {
            if (check_num == 0){
                ToastUtils.show(this,"请至少选择一条上传");
            }else {
                ColorLoadingDialog dialog = new ColorLoadingDialog(this, new BaseDialog.Call() {
                    @Override
                    public void call(Object object) {
                        if (object.equals("finish")){
                            finish();
                        }
                    }
                });
                dialog.show();
            }
        });
        // Child clicks come only from ll_left and checkbox, which convert registers for each row.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                VoiceBean bean = (VoiceBean) adapter.getData().get(position);
                if (view.getId() == R.id.ll_left){
                    startActivity(new Intent(UploadMaterialActivity.this,VoicePlayActivity.class)
                            .putExtra("name",bean.getName())
                            .putExtra("size",bean.getSize()+bean.getSize_type())
                            .putExtra("duration",bean.getDuration())
                            .putExtra("url",bean.getUrl()));
                }
                // Flips one row and moves check_num by one in the same direction, then redraws the
                // list and updates the button text.
                if (view.getId() == R.id.checkbox){
                    if (bean.isCheck()){
                        bean.setCheck(false);
                        check_num --;
                    }else {
                        bean.setCheck(true);
                        check_num ++;
                    }
                    adapter.notifyDataSetChanged();
                    btn.setText("上传"+check_num+"个音频素材");
                }
            }
        });
    }

    /**
     * One audio row. size is the already-scaled number as text, with its unit in size_type.
     * duration comes from the media store duration column, and url is the file path from _data.
     */
    class VoiceBean {
        private String size_type;
        private String name;
        private String size;
        private boolean isCheck = false;
        private int duration;
        private String url;

        public VoiceBean(String size_type, String name, String size,boolean check,int duration,String url) {
            super();
            this.size_type = size_type;
            this.name = name;
            this.size = size;
            this.isCheck = check;
            this.duration = duration;
            this.url = url;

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
            this.isCheck = check;
        }

    }

    /**
     * Binds each VoiceBean to a row and registers ll_left and checkbox as sources of the child
     * clicks handled in setListener.
     */
    public static class Adapter extends BaseQuickAdapter<UploadMaterialActivity.VoiceBean, BaseViewHolder> {
        public Adapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, UploadMaterialActivity.VoiceBean item) {
            ImageView checkbox = helper.getView(R.id.checkbox);
            TextView name = helper.getView(R.id.name);
            TextView size = helper.getView(R.id.size);
            helper.addOnClickListener(R.id.ll_left);
            helper.addOnClickListener(R.id.checkbox);
            // The icon follows the bean's flag. Rows are recycled, so both branches must set an
            // image.
            if (item.isCheck()){
                checkbox.setImageResource(R.mipmap.img_voice_check);
            }else {
                checkbox.setImageResource(R.mipmap.img_voice_uncheck);

            }
            name.setText(item.getName());
            size.setText(item.getSize()+item.getSize_type());
        }
    }

}
