/*
 * Lists the collected single voices passed in through the "data" extra and lets the user play,
 * share or remove each one. Each row registers child clicks on voice, share and delete, and the
 * item-child listener dispatches them by view id. Delete confirms in a dialog, sends the voice id
 * with status "0" to the collection endpoint and removes the row on code 200. Voice hands the row
 * to the shared VoicePlayManger. Share launches another app after VoiceService.checkUseMic gets
 * the voice URL.
 */
package ps.center.control.ui.collection;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import ps.center.control.R;
import ps.center.control.manager.VoicePlayManger;
import ps.center.control.manager.VoiceService;
import ps.center.control.model.http.DataNullBean;
import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.okhttp.Url;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.ui.dialog.DeleteSingleVoiceDialog;
import ps.center.control.ui.dialog.ShareVoiceDialog;
import ps.center.control.ui.dialog.ShareVoiceMoreDialog;
import ps.center.control.utils.Json;
import ps.center.control.utils.Save;
import ps.center.control.utils.TimeUtils;
import ps.center.control.utils.ToastUtils;

public class CollectionSingleActivity extends CollectionSingleActivityHttp {
    private RecyclerView list;
    VoicePacketDetailsListAdapter voicePacketDetailsListAdapter;
    ImageView not_voice;
    TextView not_voice_text;
    DeleteSingleVoiceDialog deleteSingleVoiceDialog;
    /**
     * Null when the caller sent no "data" extra, which is how an empty collection arrives.
     */
    private ArrayList<VoicePackageCollectionAdapter.CollectionBean.DataBean.VoiceListBean> data;
    private VoicePlayManger voicePlayManger;
    /**
     * Replaced by each share action and kept in a field so onStart and onRestart can reset isU
     * after the user comes back.
     */
    VoiceService voiceService;

    @Override
    protected int getLayout() {
        return R.layout.activity_collection_single;
    }

    @Override
    protected void initView() {
        list = findViewById(R.id.list);
        not_voice = findViewById(R.id.not_voice);
        not_voice_text = findViewById(R.id.not_voice_text);
    }

    @Override
    protected void initData() {
        voicePacketDetailsListAdapter = new VoicePacketDetailsListAdapter();
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(voicePacketDetailsListAdapter);

        Intent intent = getIntent();
        data = intent.getParcelableArrayListExtra("data");
        // The caller only attaches the extra when there is at least one voice, so a non-null list
        // hides the empty-state views.
        if (data != null) {
            voicePacketDetailsListAdapter.setNewData(data);
            not_voice.setVisibility(View.GONE);
            not_voice_text.setVisibility(View.GONE);
        } else {
            not_voice.setVisibility(View.VISIBLE);
            not_voice_text.setVisibility(View.VISIBLE);
        }
        voicePlayManger = new VoicePlayManger();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.return_btn).setOnClickListener(v -> finish());
        voicePacketDetailsListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            VoicePackageCollectionAdapter.CollectionBean.DataBean.VoiceListBean voiceListBean = (VoicePackageCollectionAdapter.CollectionBean.DataBean.VoiceListBean) adapter.getData().get(position);
            switch (view.getId()) {
                case R.id.delete:
                    // The dialog callback performs the request, and the dialog is dismissed only
                    // from onSuccess.
                    deleteSingleVoiceDialog = new DeleteSingleVoiceDialog(CollectionSingleActivity.this, result -> {
                        Http.with(CollectionSingleActivity.this, Url.collectionVoice)
                                .addParams("uid", Save.instance.getString("uid", ""))
                                .addParams("id", String.valueOf(voiceListBean.id))
                                .addParams("status", "0")
                                .execute(new HttpCallBack() {
                                    @Override
                                    public void onSuccess(String data) {
                                        DataNullBean dataNullBean = Json.toBean(data, DataNullBean.class);
                                        if (dataNullBean.code == 200) {
                                            // Removes the row from the adapter's backing list in
                                            // place, then setNewData on that same list redraws.
                                            // Removing the last remaining voice brings back the
                                            // empty-state views.
                                            adapter.getData().remove(position);
                                            voicePacketDetailsListAdapter.setNewData(adapter.getData());
                                            if (adapter.getData().size() == 0) {
                                                not_voice.setVisibility(View.VISIBLE);
                                                not_voice_text.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            ToastUtils.show(CollectionSingleActivity.this, "处理错误");
                                        }
                                        // Both events are posted whatever the response code;
                                        // COLLECTION_DETAILS_EXIT makes CollectionActivity refetch
                                        // its grid.
                                        DataChangeManager.get().change(Constant.COLLECTION_DETAILS_EXIT, "");
                                        DataChangeManager.get().change(Constant.REFRESH_COLLECTION_TO_WINDOW, "");
                                        deleteSingleVoiceDialog.dismiss();
                                    }
                                });
                    });
                    deleteSingleVoiceDialog.show();
                    break;
                case R.id.voice:
                    // view is the clicked voice child, so view.findViewById(R.id.voice) returns
                    // that same view, passed with the row position and URL.
                    voicePlayManger.bindImageViewPlay(position, view.findViewById(R.id.voice), voiceListBean.url);
                    break;
                case R.id.share:
                    ShareVoiceDialog dialog = new ShareVoiceDialog(this, type -> {
                        // The "qq" and "wx" branches differ only in the hard-coded package name.
                        // Any other type opens a second dialog whose callback supplies the package
                        // name.
                        if (type.equals("qq")) {
                            try {
                                voiceService = new VoiceService();
                                voiceService.checkUseMic(this, voiceListBean.url);
                                Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                                // getLaunchIntentForPackage returns null for a package that is not
                                // installed. startActivity then throws, so the catch clears isU
                                // and shows the "not installed" toast.
                                startActivity(intent);
                            } catch (Exception e) {
                                voiceService.isU = false;
                                ToastUtils.show(this, "未安装应用");
                            }
                        } else if (type.equals("wx")) {
                            try {
                                voiceService = new VoiceService();
                                voiceService.checkUseMic(this, voiceListBean.url);
                                Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                                startActivity(intent);
                            } catch (Exception e) {
                                voiceService.isU = false;
                                ToastUtils.show(this, "未安装应用");
                            }
                        } else {
                            // The new thread only posts back to the UI thread, so the dialog is
                            // still built and shown on the main thread.
                            new Thread() {
                                @Override
                                public void run() {
                                    runOnUiThread(() -> {
                                        ShareVoiceMoreDialog shareVoiceMoreDialog = new ShareVoiceMoreDialog(CollectionSingleActivity.this, packageName -> {
                                            try {
                                                voiceService = new VoiceService();
                                                voiceService.checkUseMic(CollectionSingleActivity.this, voiceListBean.url);
                                                Intent intent = getPackageManager().getLaunchIntentForPackage(String.valueOf(packageName));
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                voiceService.isU = false;
                                                ToastUtils.show(CollectionSingleActivity.this, "未安装应用");
                                            }
                                        });
                                        shareVoiceMoreDialog.show();
                                    });
                                }
                            }.start();
                        }
                    });
                    dialog.show();
                    break;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // voiceService stays null until the first share; once a share has run, returning to this
        // screen clears isU.
        if (voiceService != null) {
            voiceService.isU = false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return, onRestart runs just before onStart, so both clear the same flag.
        if (voiceService != null) {
            voiceService.isU = false;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(), so the player's exit() is called whenever this screen closes
        // through finish.
        voicePlayManger.exit();
    }

    /**
     * convert registers the three clickable children whose ids the item-child listener switches
     * on.
     */
    public class VoicePacketDetailsListAdapter extends BaseQuickAdapter<VoicePackageCollectionAdapter.CollectionBean.DataBean.VoiceListBean, BaseViewHolder> {

        public VoicePacketDetailsListAdapter() {
            super(R.layout.item_collection_voice_details);
        }


        @Override
        protected void convert(BaseViewHolder helper, VoicePackageCollectionAdapter.CollectionBean.DataBean.VoiceListBean item) {
            TextView title = helper.getView(R.id.title);
            TextView time = helper.getView(R.id.time);
            helper.addOnClickListener(R.id.voice);
            helper.addOnClickListener(R.id.share);
            helper.addOnClickListener(R.id.delete);
            title.setText(item.title);
            // item.time goes as an int to TimeUtils.s_to_mm_ss_time, and the returned text fills
            // the time view.
            time.setText(TimeUtils.s_to_mm_ss_time(item.time));
        }
    }
}
