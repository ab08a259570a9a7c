/*
 * Lists voices kept on the device by GsonControlUtils, each a MyAllVoiceBean of one of two kinds.
 * Type 1 holds a myVoiceBean whose file path is played through MediaPlayerUtils; any other type
 * holds a diySaveBean played through the SoundTouch recorder with its own pitch, tempo and
 * optional background track. The row listener keeps at most one row of either kind flagged as
 * playing, stopping whatever the old row used before starting the new one, and diyTimer ends a diy
 * row after its saved duration. Delete removes the stored entry and reloads the list. Share opens
 * a popup whose choices start a thread that waits for an active recording and then plays the
 * chosen voice, with isU shared by that thread, the popup handlers and onDestroy.
 */
package com.example.soundtransformer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.soundtransformer.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.BaseDialog;
import ps.center.control.utils.ToastUtils;
import com.example.soundtransformer.bean.MyAllVoiceBean;
import com.example.soundtransformer.ui.dialog.BottomOpenAppDialog;
import com.example.soundtransformer.ui.dialog.MyVoiceDeleteDialog;
import com.example.soundtransformer.utils.CustomPopWindow;
import com.example.soundtransformer.utils.GetAppList;
import com.example.soundtransformer.utils.GsonControlUtils;
import com.example.soundtransformer.utils.MediaPlayerUtils;
import com.google.gson.Gson;
import com.smp.soundtouchandroid.SoundStreamAduioRecorder;
import com.smp.soundtouchandroid.SoundTouch;

import java.util.ArrayList;
import java.util.List;

public class MyVoiceListActivity extends BaseActivity {

    private MediaPlayer mediaPlayer;
    private RecyclerView rv;
    private TextView title;
    private ImageView btn_back;
    private Adapter adapter;
    private RelativeLayout ll_null_data;
    private AudioManager mAudioManager;
    private CustomPopWindow mCustomPopWindow;

    /**
     * Keeps the polling loop in checkUseMic running; that thread clears it once a recording is
     * seen, and onDestroy clears it when the screen goes.
     */
    public boolean isU = true;

    private SoundTouch soundTouch;
    private SoundStreamAduioRecorder soundTouchRec;
    /** The countdown that ends the diy row playing now. */
    private CountDownTimer diyTimer;

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        title = findViewById(R.id.title);
        btn_back = findViewById(R.id.btn_back);
        ll_null_data = findViewById(R.id.ll_null_data);
        title.setText("我的语音");
        // One SoundTouch and its recorder are built here and reused by every diy playback,
        // including the replay in checkUseMic. Pitch and tempo are set again before each start, so
        // values from an earlier row don't carry over.
        soundTouch = new SoundTouch(0, 2, 1, 2, 1, 1);
        soundTouchRec = new SoundStreamAduioRecorder(this, soundTouch);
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
        // A non-empty stored list is shown and the placeholder hidden; an empty one shows the
        // placeholder instead. This also runs after each delete, so removing the last entry
        // switches to the placeholder.
        if (GsonControlUtils.getGsonList().size() > 0) {
            adapter.setNewData(GsonControlUtils.getGsonList());
            rv.setVisibility(View.VISIBLE);
            ll_null_data.setVisibility(View.GONE);
        } else {
            rv.setVisibility(View.GONE);
            ll_null_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(v -> {
            finish();
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // The tapped bean is serialised here, before the play branch changes any flag;
                // only the delete branch uses it, handing it to deleteGson.
                MyAllVoiceBean bean = (MyAllVoiceBean) adapter.getData().get(i);
                String gson = new Gson().toJson(bean);
                List<MyAllVoiceBean> mlist = new ArrayList<>();
                mlist.addAll(adapter.getData());
                switch (view.getId()) {
                    case R.id.iv_play:
                        //没点击之前的状态
                        if (bean.type == 1) {
                            // Before a recorded voice starts, every row is reset, and a diy row
                            // still playing also has its SoundTouch playback stopped.
                            if (!bean.myVoiceBean.isPlay) {
                                for (MyAllVoiceBean item : mlist) {
                                    if (item.myVoiceBean != null) {
                                        item.myVoiceBean.setPlay(false);
                                    }
                                    if (item.diySaveBean != null) {
                                        if (item.diySaveBean.isPlay) {
                                            soundTouchRec.stopPlay();
                                        }
                                        item.diySaveBean.isPlay = false;
                                    }
                                }
                                // Plays the saved file; the callback resets this row and redraws
                                // when MediaPlayerUtils reports a status change.
                                MediaPlayerUtils.get().setPath(bean.myVoiceBean.path, new MediaPlayerUtils.ChangeStatus() {
                                    @Override
                                    public void changeStatus() {
                                        bean.myVoiceBean.setPlay(false);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                                bean.myVoiceBean.setPlay(true);
                            } else {
                                // Tapping the recorded voice that is playing stops the shared
                                // player and resets only this row.
                                MediaPlayerUtils.get().stop();
                                bean.myVoiceBean.setPlay(false);
                            }
                        } else {
                            // Before a diy row starts, every row is reset, and a recorded voice
                            // still playing stops the shared player first.
                            if (!bean.diySaveBean.isPlay) {
                                for (MyAllVoiceBean item : mlist) {
                                    if (item.myVoiceBean != null) {
                                        if (item.myVoiceBean.isPlay) {
                                            MediaPlayerUtils.get().stop();
                                        }
                                        item.myVoiceBean.setPlay(false);
                                    }
                                    if (item.diySaveBean != null) {
                                        if (item.diySaveBean.isPlay) {
                                            // Its background track would stop the new row when it ends.
                                            MediaPlayerUtils.get().stop();
                                        }
                                        item.diySaveBean.isPlay = false;
                                    }
                                }
                                // code1 is stored with an offset of 1000 and a scale of 100: 1500
                                // gives +5 semitones, 1000 gives 0 and 700 gives -3.
                                soundTouch.setPitchSemi((bean.diySaveBean.code1 - 1000) / 100f);
                                // code2 is stored with an offset of 5000 and a scale of 100: 6000
                                // gives 10, 5000 gives 0 and 4000 gives -10 for setTempoChange.
                                soundTouch.setTempoChange((bean.diySaveBean.code2 - 5000) / 100f);
                                soundTouchRec.startPlay(bean.diySaveBean.path, null);
                                bean.diySaveBean.isPlay = true;
                                // A countdown of the saved duration in milliseconds stops the diy
                                // playback and resets the row; onTick does nothing. The countdown of
                                // a row played before is cancelled, so it can't stop this one.
                                if (diyTimer != null) diyTimer.cancel();
                                diyTimer = new CountDownTimer(bean.diySaveBean.duration, 1000) {
                                    @Override
                                    public void onTick(long l) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        soundTouchRec.stopPlay();
                                        bean.diySaveBean.isPlay = false;
                                        adapter.notifyDataSetChanged();
                                    }
                                }.start();
                                // An empty bgm_path means no background track. The field must not
                                // be null, since equals is called on it.
                                if (!bean.diySaveBean.bgm_path.equals("")) {
                                    //背景音乐只播放录音时长
                                    MediaPlayerUtils.get().setUrlTime(MyVoiceListActivity.this, bean.diySaveBean.duration, bean.diySaveBean.bgm_path, new MediaPlayerUtils.ChangeStatus() {
                                        @Override
                                        public void changeStatus() {
                                            soundTouchRec.stopPlay();
                                            bean.diySaveBean.isPlay = false;
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            } else {
                                // Stopping a diy row stops its voice, and the shared player is
                                // stopped only when a background track was started.
                                soundTouchRec.stopPlay();
                                bean.diySaveBean.isPlay = false;
                                if (!bean.diySaveBean.bgm_path.equals("")) {
                                    MediaPlayerUtils.get().stop();
                                }
                            }
                        }
                        // Redraws every row so each play icon follows its flag.
                        adapter.notifyDataSetChanged();
                        break;

                    case R.id.iv_delete:
                        MyVoiceDeleteDialog myVoiceDeleteDialog = new MyVoiceDeleteDialog(MyVoiceListActivity.this, new BaseDialog.Call() {
                            @Override
                            public void call(Object response) {
                                // On "deal", the stored entry is removed and initData reloads, so
                                // the list and the placeholder match what is stored.
                                if (response.equals("deal")) {
                                    GsonControlUtils.deleteGson(gson);
                                    initData();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                        myVoiceDeleteDialog.show();
                        break;

                    case R.id.iv_share:
                        // The tapped bean is captured by the popup handlers, so each share choice
                        // replays the row it came from.
                        showPop(view.findViewById(R.id.iv_share), bean);
                        break;
                }
            }
        });
    }

    private void showPop(View v, MyAllVoiceBean bean) {
        View contentView = LayoutInflater.from(MyVoiceListActivity.this).inflate(R.layout.pop_menu, null);
        handleLogic(contentView, bean);

        // Shown as a drop-down under the share icon and kept so that a choice can dismiss it.
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(MyVoiceListActivity.this).setView(contentView).create().showAsDropDown(v, 0, 0);
    }

    private void handleLogic(View contentView, MyAllVoiceBean bean) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCustomPopWindow != null) {
                    mCustomPopWindow.dissmiss();
                }
                switch (v.getId()) {
                    case R.id.wechat:
                        // Polling starts before WeChat launches, so a recording there plays bean.
                        // A failed launch clears isU to end the poll and shows a not-installed
                        // toast.
                        checkUseMic(bean);
                        try {
                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                            startActivity(intent);
                        } catch (Exception e) {
                            isU = false;
                            ToastUtils.show(MyVoiceListActivity.this, "未安装应用");
                        }
                        break;
                    case R.id.qq:
                        // Same steps as the WeChat branch, for QQ.
                        checkUseMic(bean);
                        try {
                            Intent intent2 = getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                            startActivity(intent2);
                        } catch (Exception e) {
                            isU = false;
                            ToastUtils.show(MyVoiceListActivity.this, "未安装应用");
                        }
                        break;
                    case R.id.more:
                        // Polling also starts here, before the app list opens. The dialog answers
                        // with a package name, which is launched when installed; otherwise
                        // GetAppList.jumpStore is called.
                        checkUseMic(bean);
                        BottomOpenAppDialog bottomOpenAppDialog = new BottomOpenAppDialog(GetAppList.getShowList(MyVoiceListActivity.this), MyVoiceListActivity.this, new BaseDialog.Call() {
                            @Override
                            public void call(Object response) {
                                if (GetAppList.checkAppInstalled(MyVoiceListActivity.this, response.toString())) {
                                    Intent intent = getPackageManager().getLaunchIntentForPackage(response.toString());
                                    startActivity(intent);
                                } else {
                                    GetAppList.jumpStore(MyVoiceListActivity.this);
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
     * Formats milliseconds as mm:ss with seconds rounded. For example, 3725000 gives minute 62 and
     * round(5000/1000f) = 5, so "62:05".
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
        // Clearing isU makes any polling thread leave its loop at its next check, and then the
        // shared player is released.
        isU = false;
        MediaPlayerUtils.get().onDestroyMedia();
    }

    @Override
    protected void onStop() {
        // The shared player is released whenever the screen stops being visible, which includes
        // when a share choice opens another app.
        MediaPlayerUtils.get().onDestroyMedia();
        super.onStop();
    }

    public static class Adapter extends BaseQuickAdapter<MyAllVoiceBean, BaseViewHolder> {

        public Adapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyAllVoiceBean item) {
            ImageView iv_play = helper.getView(R.id.iv_play);
            ImageView iv_delete = helper.getView(R.id.iv_delete);
            ImageView iv_share = helper.getView(R.id.iv_share);
            helper.addOnClickListener(R.id.iv_play);
            helper.addOnClickListener(R.id.iv_delete);
            helper.addOnClickListener(R.id.iv_share);
            TextView tv_title = helper.getView(R.id.tv_title);
            TextView tv_duration = helper.getView(R.id.tv_duration);
            // Type 1 rows show the name and the duration string as stored. Other rows show the diy
            // name and format the millisecond duration with timeParse, so 65400 shows as "01:05".
            if (item.type == 1) {
                tv_title.setText(item.myVoiceBean.getName());
                tv_duration.setText(item.myVoiceBean.getDuration());
                if (!item.myVoiceBean.isPlay()) {
                    iv_play.setImageResource(R.mipmap.img_meterial_play);
                } else {
                    iv_play.setImageResource(R.mipmap.img_meterial_pause);
                }
            } else {
                tv_title.setText(item.diySaveBean.name);
                if (!item.diySaveBean.isPlay) {
                    iv_play.setImageResource(R.mipmap.img_meterial_play);
                } else {
                    iv_play.setImageResource(R.mipmap.img_meterial_pause);
                }
                tv_duration.setText(timeParse(item.diySaveBean.duration));
            }
        }
    }

    /**
     * Resets isU and starts a thread that checks every 100 ms for any active recording. The first
     * one seen clears isU, ending the loop, and plays bean once; no row flag is set, so the icons
     * don't change for this replay.
     */
    private void checkUseMic(MyAllVoiceBean bean) {
        isU = true;
        new Thread() {

            public void run() {
                while (isU) {
                    //判断麦克风占用
                    mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    List<AudioRecordingConfiguration> audioRecordingConfigurations = mAudioManager.getActiveRecordingConfigurations();
                    if (audioRecordingConfigurations.size() > 0) {
                        isU = false;
                        if (bean.type == 1) {
                            // Replays the saved file; its callback stops the player and redraws.
                            MediaPlayerUtils.get().setPath(bean.myVoiceBean.path, new MediaPlayerUtils.ChangeStatus() {
                                @Override
                                public void changeStatus() {
                                    MediaPlayerUtils.get().stop();
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // Pitch and tempo are applied again from the bean's codes, because
                            // other rows may have changed the shared SoundTouch since.
                            soundTouch.setPitchSemi((bean.diySaveBean.code1 - 1000) / 100f);
                            soundTouch.setTempoChange((bean.diySaveBean.code2 - 5000) / 100f);
                            soundTouchRec.startPlay(bean.diySaveBean.path, null);
                            if (!bean.diySaveBean.bgm_path.equals("")) {
                                // The background track is limited to the voice's duration, and
                                // when it reports done, both the player and the voice stop.
                                MediaPlayerUtils.get().setUrlTime(MyVoiceListActivity.this, bean.diySaveBean.duration, bean.diySaveBean.bgm_path, new MediaPlayerUtils.ChangeStatus() {
                                    @Override
                                    public void changeStatus() {
                                        MediaPlayerUtils.get().stop();
                                        soundTouchRec.stopPlay();
                                    }
                                });
                            }
                        }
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
