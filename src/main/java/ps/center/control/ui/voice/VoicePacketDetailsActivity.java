/*
 * Shows one voice packet: it reads the packet id from the launching intent, requests the packet
 * through the inherited HTTP helpers, and fills a header (title, count, author, like and collect
 * icons, cover and blurred backdrop) plus a list of voice clips. initData must run before
 * setListener, because the listeners attach to the adapter that initData creates. The header model
 * materialInfoBean is stored when results arrive, then read by the like and collect buttons and
 * changed by the helper after a successful request. Each share attempt replaces voiceService, and
 * onStart, onRestart and finish reset its isU flag.
 */
package ps.center.control.ui.voice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import ps.center.control.R;
import ps.center.control.manager.VoicePlayManger;
import ps.center.control.manager.VoiceService;
import ps.center.control.model.http.VoicePacketDetails;
import ps.center.control.ui.BaseDialog;
import ps.center.control.ui.dialog.LoadingDialog;
import ps.center.control.ui.dialog.ShareVoiceDialog;
import ps.center.control.ui.dialog.ShareVoiceMoreDialog;
import ps.center.control.ui.dialog.VoicePacketGuideDialog;
import ps.center.control.ui.layout.ImageView5;
import ps.center.control.ui.mine.TeachActivity;
import ps.center.control.ui.other.FeedbackActivity;
import ps.center.control.utils.BitmapUtils;
import ps.center.control.utils.Log;
import ps.center.control.utils.LogUtils;
import ps.center.control.utils.Save;
import ps.center.control.utils.ToastUtils;
import ps.center.control.wxapi.WeChat;

public class VoicePacketDetailsActivity extends VoicePacketDetailsActivityHttp {
    private RecyclerView voice_list;
    private VoicePacketDetailsListAdapter voicePacketDetailsListAdapter;
    private String id;
    /**
     * Null until the first share attempt and replaced on every later one, which is why the
     * lifecycle methods check it for null before resetting isU.
     */
    VoiceService voiceService;
    private VoicePlayManger voicePlayManger;
    private LoadingDialog loadingDialog;
    /**
     * Set only in setTitleInfo once the details arrive; the like and collect handlers read it, and
     * collectionVoicePacket changes its is_praise and is_collect after a 200 reply.
     */
    private VoicePacketDetails.DataBean.MaterialInfoBean materialInfoBean;
    private ImageView title_bg;
    private ImageView5 img;
    private RelativeLayout top_layout;
    private TextView help_btn,title,username,voice_num,tips;
    private ImageView click_good_icon;
    private ImageView collection_off2_icon;
    private LinearLayout click_good;
    private LinearLayout collection;
    private LinearLayout share;
    private LinearLayout tips_off;
    private LinearLayout control_layout;
    private ImageView share_app;

    @Override
    protected void initView() {
        title_bg = findViewById(R.id.title_bg);
        voice_list = findViewById(R.id.voice_list);
        collection_off2_icon = findViewById(R.id.collection_off2_icon);
        click_good_icon = findViewById(R.id.click_good_icon);
        img = findViewById(R.id.img);
        top_layout = findViewById(R.id.top_layout);
        help_btn = findViewById(R.id.help_btn);
        title = findViewById(R.id.title);
        control_layout = findViewById(R.id.control_layout);
        username = findViewById(R.id.username);
        share_app = findViewById(R.id.share_app);
        voice_num = findViewById(R.id.voice_num);
        tips = findViewById(R.id.tips);
        click_good = findViewById(R.id.click_good);
        collection = findViewById(R.id.collection);
        share = findViewById(R.id.share);
        tips_off = findViewById(R.id.tips_off);
    }

    /**
     * Taken from the intent extra in initData, defaulting to true when the extra is absent.
     */
    private boolean isShowControlLayout;
    @Override
    protected void initData() {
        // The id may be null if the extra is missing; it is passed unchanged to the details
        // request.
        id = getIntent().getStringExtra("id");
        isShowControlLayout = getIntent().getBooleanExtra("isShowControlLayout",true);//是否显示控制布局
        LogUtils.e("语音包详情接收到ID："+id);
        Log.input.write("语音包详情接收到ID："+id);
        voicePacketDetailsListAdapter = new VoicePacketDetailsListAdapter();
        voice_list.setAdapter(voicePacketDetailsListAdapter);
        voice_list.setLayoutManager(new LinearLayoutManager(this));
        // Created only when absent, so repeated calls reuse one dialog;
        // getVoicePacketDetailsResult dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();

        voicePlayManger = new VoicePlayManger();

        // The request is asynchronous, so the header and list stay empty until
        // getVoicePacketDetailsResult runs.
        getVoicePacketDetails(id);
        // Collapses the control row to zero width and 30 px height and shrinks the header by 50
        // px, so a 400 px top_layout becomes 350 px; in this mode the share-app icon replaces the
        // help button.
        if (isShowControlLayout == false) {
            ViewGroup.LayoutParams layoutParams = control_layout.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = 30;
            control_layout.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams layoutParams2 = top_layout.getLayoutParams();
            layoutParams2.height = layoutParams2.height - 50;
            top_layout.setLayoutParams(layoutParams2);

            share_app.setVisibility(View.VISIBLE);
            help_btn.setVisibility(View.GONE);
        }

        // Posted half a second after setup on the main thread, and skipped whenever the saved
        // noTipsVoicePacketGuideDialogForever flag is true.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (Save.instance.getBoolean("noTipsVoicePacketGuideDialogForever", false)) return;
            new VoicePacketGuideDialog(this).show();
        },500);
    }

    @Override
    protected void setListener() {
        // One listener serves the voice, collection and share children that the adapter registers
        // in convert; the clicked row's bean is looked up by its position in the adapter data.
        voicePacketDetailsListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            VoicePacketDetails.DataBean.ListBean bean = (VoicePacketDetails.DataBean.ListBean) adapter.getData().get(position);
            int viewId = view.getId();
            if (viewId == R.id.voice) {//语音播放
                voicePlayManger.bindImageViewPlay(position,view.findViewById(R.id.voice),bean.url);
            } else if (viewId == R.id.collection) {//收藏
                // Sends the opposite of the current status: a row with "0" sends "1", and any
                // other value sends "0"; the row icon and status change only after the server
                // replies with code 200.
                collectionVoice(bean.id,bean.status.equals("0") ? "1":"0",view,bean);
            } else if (viewId == R.id.share) {//分享

                new ShareVoiceDialog(this, new BaseDialog.Call() {
                    @Override
                    public void call(Object type) {
                        // Each branch starts a new VoiceService on the clip url before it opens
                        // the chosen app, so checkUseMic is already running when the app launches.
                        if (type.equals("qq")) {
                            try {
                                voiceService = new VoiceService();
                                //开启监听
                                voiceService.checkUseMic(VoicePacketDetailsActivity.this,bean.url);
                                // getLaunchIntentForPackage returns null when the package is not
                                // installed, so startActivity throws and the catch resets isU and
                                // shows the not-installed toast.
                                Intent intent =  getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                                startActivity(intent);
                            } catch (Exception e) {
                                voiceService.isU = false;
                                ToastUtils.show(VoicePacketDetailsActivity.this, "未安装应用");
                            }
                        }else if (type.equals("wx")) {
                            try {
                                voiceService = new VoiceService();
                                //开启监听
                                voiceService.checkUseMic(VoicePacketDetailsActivity.this,bean.url);
                                Intent intent =  getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                                startActivity(intent);
                            } catch (Exception e) {
                                voiceService.isU = false;
                                ToastUtils.show(VoicePacketDetailsActivity.this, "未安装应用");
                            }
                        }else {//其他
                            // The thread does no work of its own; it only posts the more-apps
                            // dialog to the UI thread, where the picked package, turned into text
                            // with String.valueOf, is launched the same way as above.
                            new Thread(){
                                @Override
                                public void run() {
                                    runOnUiThread(() -> new ShareVoiceMoreDialog(VoicePacketDetailsActivity.this, appPackage -> {
                                        try {
                                            voiceService = new VoiceService();
                                            //开启监听
                                            voiceService.checkUseMic(VoicePacketDetailsActivity.this,bean.url);
                                            Intent intent =  getPackageManager().getLaunchIntentForPackage(String.valueOf(appPackage));
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            voiceService.isU = false;
                                            ToastUtils.show(VoicePacketDetailsActivity.this, "未安装应用");
                                        }
                                    }).show());

                                }
                            }.start();
                        }
                    }
                }).show();
            }
        });

        // Toggles the like with kind "0": an is_praise of 0 sends status 1, and any other value
        // sends 0; materialInfoBean must already be set, which happens only after the details
        // load.
        click_good.setOnClickListener(v -> {
            //点赞
            String id= String.valueOf(materialInfoBean.id);
            String kind = "0";
            String status = String.valueOf(materialInfoBean.is_praise == 0?1:0);

            collectionVoicePacket(id, kind, status, click_good_icon, collection_off2_icon, materialInfoBean);
        });

        // Same toggle for collecting, with kind "1" and is_collect; both buttons pass both icons,
        // and collectionVoicePacket picks the icon that matches kind.
        collection.setOnClickListener(v -> {
            //收藏
            String id= String.valueOf(materialInfoBean.id);
            String kind = "1";
            String status = String.valueOf(materialInfoBean.is_collect ==0?1:0);

            collectionVoicePacket(id,kind,status,click_good_icon,collection_off2_icon,materialInfoBean);

        });

        // share and share_app make the same call to the share helper, both with an empty string.
        share.setOnClickListener(v -> {
            //分享
            WeChat.getInstance().sendToShare("");
        });

        findViewById(R.id.return_btn).setOnClickListener(view -> finish());

        tips_off.setOnClickListener(v -> startActivity(new Intent(this, FeedbackActivity.class)));

        //分享app
        share_app.setOnClickListener(v -> WeChat.getInstance().sendToShare(""));

        //使用教程
        findViewById(R.id.help_btn).setOnClickListener(view -> startActivity(new Intent(this, TeachActivity.class)));


    }

    /**
     * Called from the helper's success callback; it closes the loading dialog, fills the header,
     * then replaces the whole list through setNewData.
     */
    @Override
    public void getVoicePacketDetailsResult(VoicePacketDetails voicePacketDetails) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        setTitleInfo(voicePacketDetails.data.material_info);
        voicePacketDetailsListAdapter.setNewData(voicePacketDetails.data.list);
    }

    /**
     * Stores the header model for the buttons, then sets texts and icons: a flag equal to exactly
     * 1 shows the on icon, and any other value shows the off icon.
     */
    private void setTitleInfo(VoicePacketDetails.DataBean.MaterialInfoBean materialInfo){
        materialInfoBean = materialInfo;

        title.setText(materialInfo.title);
        // For example, a count of 12 gives "12条语音内容".
        voice_num.setText(String.format("%s条语音内容",materialInfo.count));
        username.setText(materialInfo.nickname);
        tips.setText("仅供娱乐之用，如用于任何违法用途，后果自负。");

        if (materialInfo.is_collect == 1) {
            //收藏 已收藏
            collection_off2_icon.setImageResource(R.mipmap.collection_on2_icon);
        }else {
            //收藏 未收藏
            collection_off2_icon.setImageResource(R.mipmap.collection_off2_icon);
        }

        if (materialInfo.is_praise == 1) {
            //点赞 已点赞
            click_good_icon.setImageResource(R.mipmap.click_good_on_icon);
        }else {
            //点赞 未点赞
            click_good_icon.setImageResource(R.mipmap.click_good_icon);
        }

        // submit() makes Glide load the cover off the main thread; the listener posts back to the
        // UI thread, then sets the cover and, as the backdrop, the result of BitmapUtils.rsBlur
        // with 4 as its last argument.
        Glide.with(this)
                .asBitmap()
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Bitmap> target, boolean b) {
                        LogUtils.e("图片加载失败");
                        // Returning false leaves failure handling to Glide; here the failure is
                        // only logged.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                        runOnUiThread(() ->{
                            img.setImageBitmap(Bitmap.createBitmap(resource));
                            title_bg.setImageBitmap(BitmapUtils.rsBlur(VoicePacketDetailsActivity.this, resource,4));
                        });

                        // Returning false lets Glide complete the request normally after the views
                        // are set.
                        return false;
                    }
                })
                .load(materialInfo.image)
                .submit();
    }

    /**
     * Resets isU whenever the screen becomes visible again, for example on return from the app
     * opened for sharing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (voiceService != null) {
            voiceService.isU = false;
        }


    }

    /**
     * On a return from the background this runs just before onStart, so isU is reset in both
     * places.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (voiceService != null) {
            voiceService.isU = false;
        }
    }

    /**
     * Besides closing the screen, it resets isU and calls exit on the voicePlayManger that
     * initData created.
     */
    @Override
    public void finish() {
        super.finish();

        if (voiceService != null) {
            voiceService.isU = false;
        }

        voicePlayManger.exit();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_voice_packet_details;
    }
}
