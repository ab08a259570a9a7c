/*
 * Lists the voices the user has collected, fetched from the server for the uid saved in SPUtils,
 * with play, uncollect and share buttons on each row. Every row tap goes through one child-click
 * listener. Play keeps at most one row flagged as playing and streams its url through the shared
 * MediaPlayerUtils. Delete asks for confirmation, tells the server and drops the row on success.
 * Share stores the row's url in check_url and opens a popup, where choosing WeChat or QQ starts a
 * thread that polls for an active recording and then plays check_url while the chosen app is
 * launched; the isU flag is shared by that thread, the popup handlers and onDestroy.
 */
package com.example.soundtransformer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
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
import ps.center.control.utils.ToastUtils;
import com.example.soundtransformer.bean.MeterialDetailBean;
import com.example.soundtransformer.bean.VoicCollectListBean;
import com.example.soundtransformer.http.Http;
import com.example.soundtransformer.http.HttpLibResult;
import com.example.soundtransformer.ui.dialog.BottomOpenAppDialog;
import com.example.soundtransformer.ui.dialog.MyVoiceNoCollectionDialog;
import com.example.soundtransformer.utils.CustomPopWindow;
import com.example.soundtransformer.utils.GetAppList;
import com.example.soundtransformer.utils.MediaPlayerUtils;
import com.example.soundtransformer.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionVoiceActivity extends BaseActivity {

    private MediaPlayer mediaPlayer;
    private RecyclerView rv;
    private TextView title;
    private ImageView btn_back;
    private Adapter adapter;
    private AudioManager mAudioManager;
    /**
     * Url of the row whose share icon was tapped last. The polling thread reads it only when it
     * sees a recording, so a later share tap changes what an earlier, still running thread will
     * play.
     */
    private String check_url = "";
    private CustomPopWindow mCustomPopWindow;
    /**
     * Loop condition for the checkUseMic thread: set true when polling starts, and cleared by that
     * thread, by a failed app launch and by onDestroy.
     */
    public boolean isU = true;

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        title = findViewById(R.id.title);
        btn_back = findViewById(R.id.btn_back);
        title.setText("我收藏的语音");
        adapter = new Adapter(R.layout.item_my_voice_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_my_voice_list;
    }

    @Override
    protected void initData() {
        // Asks for the collected list of the uid stored under "uid", sending "0" when none is
        // saved. Only success touches the list, replacing the adapter data with voice_list; over()
        // does nothing.
        Http.get().getVoicCollectList(SPUtils.getString("uid", "0"), new HttpLibResult<VoicCollectListBean>() {
            @Override
            public void success(VoicCollectListBean response) {
                adapter.setNewData(response.voice_list);
            }

            @Override
            public void over() {

            }
        });
    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(v -> finish());

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // mlist copies the data list, not the beans, so clearing flags through it changes
                // the same beans the adapter draws.
                VoicCollectListBean.VoiceListBean bean = (VoicCollectListBean.VoiceListBean) adapter.getData().get(i);
                List<VoicCollectListBean.VoiceListBean> mlist = new ArrayList<>();
                mlist.addAll(adapter.getData());
                switch (view.getId()) {
                    case R.id.iv_play:
                        // Starting a row first clears every row's flag, so at most one row shows
                        // the pause icon. The url then goes to MediaPlayerUtils, whose callback
                        // clears this row's flag and redraws when it reports a status change.
                        if (!bean.isPlay) {
                            for (VoicCollectListBean.VoiceListBean item : mlist) {
                                item.isPlay = false;
                            }
                            MediaPlayerUtils.get().downUrlSetPath(bean.url, new MediaPlayerUtils.ChangeStatus() {
                                @Override
                                public void changeStatus() {
                                    bean.isPlay = false;
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            bean.isPlay = true;
                        } else {
                            MediaPlayerUtils.get().stop();
                            bean.isPlay = false;
                        }
                        // Redraws every row so each play icon follows its isPlay flag.
                        adapter.notifyDataSetChanged();
                        break;

                    case R.id.iv_delete:  //取消收藏
                        // The dialog answers "deal" on confirmation, and only then is the
                        // uncollect request sent with is_collect "0" and the tapped position.
                        new MyVoiceNoCollectionDialog(MyCollectionVoiceActivity.this, new BaseDialog.Call() {
                            @Override
                            public void call(Object response) {
                                if (response.equals("deal")) {
                                    changeCollect(String.valueOf(bean.id), "0", i);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }).show();
                        break;

                    case R.id.iv_share:
                        // The url is kept for the polling thread, and the popup is anchored under
                        // the tapped share icon.
                        check_url = bean.url;
                        showPop(view.findViewById(R.id.iv_share));
                        break;
                }
            }
        });
    }

    /**
     * Sends is_collect for material mid and the saved uid. On success it removes the row at
     * position, which is the index captured when delete was tapped, and redraws; nothing else
     * happens otherwise.
     */
    private void changeCollect(String mid, String is_collect, int position) {
        Http.get().getMeterialListCollect(mid, SPUtils.getString("uid", "0"), is_collect, new HttpLibResult<MeterialDetailBean>() {
            @Override
            public void success(MeterialDetailBean response) {
                adapter.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void over() {

            }
        });
    }

    private void showPop(View v) {
        // Inflates pop_menu with no parent and wires its three buttons. The popup is then shown as
        // a drop-down under v with no offset and kept in mCustomPopWindow, so a button can dismiss
        // it.
        View contentView = LayoutInflater.from(MyCollectionVoiceActivity.this).inflate(R.layout.pop_menu, null);
        handleLogic(contentView);

        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(MyCollectionVoiceActivity.this).setView(contentView).create().showAsDropDown(v, 0, 0);
    }

    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup closes first, whichever button was chosen.
                if (mCustomPopWindow != null) {
                    mCustomPopWindow.dissmiss();
                }
                switch (v.getId()) {
                    case R.id.wechat:
                        // Polling starts before the launch, so a recording begun in WeChat plays
                        // check_url. When WeChat isn't installed, getLaunchIntentForPackage
                        // returns null and startActivity throws; the catch then clears isU to end
                        // the poll and shows a not-installed toast.
                        checkUseMic();
                        try {
                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                            startActivity(intent);
                        } catch (Exception e) {
                            isU = false;
                            ToastUtils.show(MyCollectionVoiceActivity.this, "未安装应用");
                        }
                        break;
                    case R.id.qq:
                        // Same steps as the WeChat branch, for QQ.
                        checkUseMic();
                        try {
                            Intent intent2 = getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                            startActivity(intent2);
                        } catch (Exception e) {
                            isU = false;
                            ToastUtils.show(MyCollectionVoiceActivity.this, "未安装应用");
                        }
                        break;
                    case R.id.more:
                        // Opens a list of apps from GetAppList without starting the poll. The
                        // dialog answers with a package name, which is launched when installed;
                        // otherwise GetAppList.jumpStore is called.
                        BottomOpenAppDialog bottomOpenAppDialog = new BottomOpenAppDialog(GetAppList.getShowList(MyCollectionVoiceActivity.this), MyCollectionVoiceActivity.this, new BaseDialog.Call() {
                            @Override
                            public void call(Object response) {
                                if (GetAppList.checkAppInstalled(MyCollectionVoiceActivity.this, response.toString())) {
                                    Intent intent = getPackageManager().getLaunchIntentForPackage(response.toString());
                                    startActivity(intent);
                                } else {
                                    GetAppList.jumpStore(MyCollectionVoiceActivity.this);
                                }
                            }
                        });
                        bottomOpenAppDialog.show();
                        break;
                }
            }
        };

        contentView.findViewById(R.id.wechat).setOnClickListener(listener);
        contentView.findViewById(R.id.qq).setOnClickListener(listener);
        contentView.findViewById(R.id.more).setOnClickListener(listener);
    }

    /**
     * Formats milliseconds as mm:ss with seconds rounded. For example, 125000 gives minute 2 and
     * round(5000/1000f) = 5, so "02:05"; minutes above 99 keep every digit, so 6000000 gives
     * "100:00".
     */
    public static String timeParse(long duration) {
        String time = "";
        long minute = duration / 60000;
        long seconds = Math.round((duration % 60000) / 1000f);
        if (minute < 10) {
            time += "0";
        }
        time += minute + ":";
        if (seconds < 10) {
            time += "0";
        }
        time += seconds;
        return time;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isU makes any polling thread leave its loop at the next check, and then the
        // shared player is released.
        isU = false;
        MediaPlayerUtils.get().onDestroyMedia();
    }

    public static class Adapter extends BaseQuickAdapter<VoicCollectListBean.VoiceListBean, BaseViewHolder> {

        public Adapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, VoicCollectListBean.VoiceListBean item) {
            ImageView iv_play = helper.getView(R.id.iv_play);
            ImageView iv_delete = helper.getView(R.id.iv_delete);
            ImageView iv_share = helper.getView(R.id.iv_share);
            // Registers the three icons so their taps reach onItemChildClick with this row's
            // position.
            helper.addOnClickListener(R.id.iv_play);
            helper.addOnClickListener(R.id.iv_delete);
            helper.addOnClickListener(R.id.iv_share);
            TextView tv_title = helper.getView(R.id.tv_title);
            TextView tv_duration = helper.getView(R.id.tv_duration);
            tv_title.setText(item.title);
            // item.time must be a whole-second count written as a decimal string, or
            // Integer.valueOf throws. It is turned into milliseconds for timeParse, so "65" gives
            // 65000, which shows as "01:05".
            tv_duration.setText(timeParse(Integer.valueOf(item.time) * 1000));
            // The icon follows the row's flag: play when idle, pause while playing.
            if (!item.isPlay) {
                iv_play.setImageResource(R.mipmap.img_meterial_play);
            } else {
                iv_play.setImageResource(R.mipmap.img_meterial_pause);
            }
        }
    }

    /**
     * Starts a background thread that checks the active recording configurations every 100 ms.
     * When any recording is active, it stops polling and plays check_url. Each call resets isU and
     * starts a new thread; onDestroy clears isU.
     */
    private void checkUseMic() {
        isU = true;
        new Thread() {

            public void run() {
                while (isU) {
                    //判断麦克风占用
                    mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    List<AudioRecordingConfiguration> audioRecordingConfigurations = mAudioManager.getActiveRecordingConfigurations();
                    if (audioRecordingConfigurations.size() > 0) {
                        isU = false;
                        // No row flag is set for this replay, so its callback has nothing to
                        // reset.
                        MediaPlayerUtils.get().downUrlSetPath(check_url, new MediaPlayerUtils.ChangeStatus() {
                            @Override
                            public void changeStatus() {
                            }
                        });
                    }
                    try {
                        // Paces the loop at one check per 100 ms.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
}
