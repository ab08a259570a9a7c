/*
 * Lists the user's saved voice recordings, found as files in the app's "collectionSave" folder,
 * and lets each be played, deleted or shared. getData parses each file name into a Bean and hands
 * the list to the Adapter, whose rows report clicks on start, delete and share back to the
 * listener installed in setListener. Playing a recording through AudioPlayManager also starts the
 * background sound named by the row's bgId in a one-stream SoundPool, and the listener's callbacks
 * keep soundId and streamId in step with it. Lifecycle methods stop both players when the screen
 * stops and release the pool when it is destroyed.
 */
package ps.center.control.ui.mine;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ps.center.control.R;
import ps.center.control.audio.AudioPlayManager;
import ps.center.control.audio.IAudioPlayListener;
import ps.center.control.audio.audio2.VoiceAssets;
import ps.center.control.manager.VoiceService;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.ui.dialog.DeleteCollectionVoiceDialog;
import ps.center.control.ui.dialog.ShareVoiceDialog;
import ps.center.control.ui.dialog.ShareVoiceMoreDialog;
import ps.center.control.utils.DownTimerUtil;
import ps.center.control.utils.Log;
import ps.center.control.utils.LogUtils;
import ps.center.control.utils.TimeUtils;
import ps.center.control.utils.ToastUtils;

public class MyVoiceActivity extends MyVoiceActivityHttp {
    private RecyclerView list;
    private TextView not_voice_text;
    private Adapter adapter;

    /**
     * Kept in a field so the confirm callback, which runs after show(), can dismiss the same
     * dialog instance.
     */
    DeleteCollectionVoiceDialog deleteDialog;

    /**
     * Created in initData and released in exitPlay, so it must not be used after onDestroy.
     */
    SoundPool soundPool;
    /**
     * Holds the id last returned by soundPool.load; streamId the one its play returned. Every pause
     * and stop uses streamId, so only the most recently played background sound is controlled.
     */
    int soundId = 1;
    int streamId;

    @Override
    protected int getLayout() {
        return R.layout.activity_my_voice;
    }

    @Override
    protected void initView() {
        list = findViewById(R.id.list);
        not_voice_text = findViewById(R.id.not_voice_text);
    }

    @Override
    protected void initData() {
        adapter = new Adapter();
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // A pool limited to one stream plays at most one background sound at a time, which is why
        // a single streamId is enough to track it.
        SoundPool.Builder poolBuilder = new SoundPool.Builder();// 新建sound pool构建者
        poolBuilder.setMaxStreams(1);             //同时播放音乐最大数量
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();// 新建audio attributes构建者
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);// 设置流类型
        poolBuilder.setAudioAttributes(attrBuilder.build());
        soundPool = poolBuilder.build();
        // Must run after the adapter is attached, because getData pushes its result straight into
        // adapter.setNewData.
        getData();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.return_btn).setOnClickListener(view -> finish());
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            // State shared by every row click: isPlay is set in onStart and cleared in
            // onStop/onComplete, and img is the start icon of the row last started, used to switch
            // its picture back when another row begins or playback ends.
            public boolean isPlay = false;
            public ImageView img;

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // bgId is turned into an asset path for the background sound; an empty path means
                // no background sound is loaded in onStart below.
                Bean bean = (Bean) adapter.getData().get(position);
                String path = VoiceAssets.getPath(String.valueOf(bean.bgId));
                // Runs for every child click, so opening the delete or share dialog also pauses
                // any background sound.
                soundPool.pause(streamId);//先暂停背景音效
                switch (view.getId()) {
                    case R.id.delete: {
                        // The callback runs only when the user confirms; afterwards the list is
                        // reloaded whether or not the file was removed.
                        deleteDialog = new DeleteCollectionVoiceDialog(MyVoiceActivity.this, result -> {
                            File file = new File(bean.path);
                            boolean delete = false;
                            try {
                                // A path that is not a regular file leaves delete false, so the
                                // user sees the failure toast without an exception.
                                if (file.isFile()) {
                                    delete = file.delete();
                                }
                            } catch (Exception exception) {
                                ToastUtils.show(MyVoiceActivity.this, "删除失败");
                                return;
                            }
                            if (delete) {
                                ToastUtils.show(MyVoiceActivity.this, "删除成功");
                            } else {
                                ToastUtils.show(MyVoiceActivity.this, "删除失败");
                            }
                            // Tells other listeners of REFRESH_WINDOW_MY_VOICE that the saved list
                            // changed before this screen rebuilds its own list from disk.
                            DataChangeManager.get().change(Constant.REFRESH_WINDOW_MY_VOICE, "");
                            getData();
                            if (deleteDialog.isShowing()) {
                                deleteDialog.dismiss();
                            }
                        });
                        deleteDialog.show();
                    }
                    break;
                    case R.id.share: {
                        // Sharing stops rather than pauses, so neither the recording nor its
                        // background sound keeps playing while the user is in another app.
                        soundPool.stop(streamId);//先停止背景音效
                        AudioPlayManager.getInstance().stopPlay();//先停止音频的播放
                        ShareVoiceDialog shareVoiceDialog = new ShareVoiceDialog(MyVoiceActivity.this, type -> {
                            String mPath = VoiceAssets.getPath(String.valueOf(bean.bgId));
                            // Kept in the activity field so onStart can call shareStop when the
                            // user returns; isU is cleared below when the target app cannot be
                            // opened.
                            voiceService = new VoiceService();
                            voiceService.share(MyVoiceActivity.this, bean.path, mPath);
                            // "qq" and "wx" open those apps directly; any other type shows a
                            // second dialog that supplies a package name to launch.
                            if (type.equals("qq")) {
                                try {
                                    Intent intent = MyVoiceActivity.this.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                                    MyVoiceActivity.this.startActivity(intent);
                                } catch (Exception e) {
                                    voiceService.isU = false;
                                    ToastUtils.show(MyVoiceActivity.this, "未安装应用");
                                }
                            } else if (type.equals("wx")) {
                                try {
                                    Intent intent = MyVoiceActivity.this.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                                    MyVoiceActivity.this.startActivity(intent);
                                } catch (Exception e) {
                                    voiceService.isU = false;
                                    ToastUtils.show(MyVoiceActivity.this, "未安装应用");
                                }
                            } else {
                                // The dialog is still built and shown on the UI thread through
                                // runOnUiThread; the new thread only posts that work.
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        MyVoiceActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ShareVoiceMoreDialog shareVoiceMoreDialog = new ShareVoiceMoreDialog(MyVoiceActivity.this, packageName -> {
                                                    try {
                                                        Intent intent = MyVoiceActivity.this.getPackageManager().getLaunchIntentForPackage(String.valueOf(packageName));
                                                        MyVoiceActivity.this.startActivity(intent);
                                                    } catch (Exception e) {
                                                        voiceService.isU = false;
                                                        ToastUtils.show(MyVoiceActivity.this, "未安装应用");
                                                    }
                                                });
                                                shareVoiceMoreDialog.show();
                                            }
                                        });
                                    }
                                };
                                thread.start();
                            }
                        });
                        shareVoiceDialog.show();
                    }
                    break;
                    case R.id.start: {
                        // While a countdown playback is running, starting a recording here is
                        // refused.
                        if (DownTimerUtil.isRunning) {
                            Toast.makeText(MyVoiceActivity.this, "正在倒计时播放中..", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        // Tapping the icon of the row that is already playing only stops it;
                        // tapping another row's icon stops the current one and falls through to
                        // start the new one.
                        if (isPlay) {
                            if (img == view) {
                                AudioPlayManager.getInstance().stopPlay();
                                return;
                            } else {
                                AudioPlayManager.getInstance().stopPlay();
                            }
                        }
                        if (img != null) {
                            //恢复以前的状态。
                            img.setImageResource(R.mipmap.voice_start_icon);
                        }
                        // The recording is played from its file path; the background sound is
                        // started from onStart, so both begin together.
                        AudioPlayManager.getInstance().startPlay(MyVoiceActivity.this, Uri.fromFile(new File(bean.path)), new IAudioPlayListener() {
                            @Override
                            public void onStart(Uri uri) {
                                // An empty asset path skips the background sound, but the icon and
                                // isPlay below are still updated.
                                if (path.equals("")) {
                                } else {
                                    soundPool.pause(streamId);
                                    AssetFileDescriptor fileDescriptor = null;
                                    try {
                                        fileDescriptor = getAssets().openFd(path);
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                            // soundId is updated from load's return value, and
                                            // play runs only when the load-complete listener
                                            // reports status 0, so a failed load plays nothing.
                                            soundId = soundPool.load(fileDescriptor, 1);// 通过load的返回值来刷新当前soundID
                                            soundPool.setOnLoadCompleteListener((soundPool1, sampleId, status) -> {
                                                if (status != 0) {  //当status为非0时,是错误代码
                                                } else {
                                                    float audioMaxVolumn = 0.5f;
                                                    float volumnCurrent = 0.5f;
                                                    int priority = 1;  //值越大,优先级越高,不用管优先级的可传值为0
                                                    //循环次数,0为不循环，-1为无限循环
                                                    int loopTimes = 0;
                                                    //回放速度,该值在0.5-2.0之间，1为正常速度
                                                    float playSpeed = 1.0f;

                                                    // Plays once (loop 0) at normal speed with both
                                                    // channels at 0.5; the returned id replaces streamId
                                                    // so later pause/stop calls target this stream.
                                                    streamId = soundPool1.play(soundId, volumnCurrent, audioMaxVolumn, priority, loopTimes, playSpeed);
                                                }
                                            });
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                img = (ImageView) view;
                                img.setImageResource(R.mipmap.voice_stop_icon);
                                isPlay = true;
                            }

                            @Override
                            public void onStop(Uri uri) {
                                // Both end paths restore the icon, clear isPlay and stop the
                                // background stream, so the two sounds end together.
                                img.setImageResource(R.mipmap.voice_start_icon);
                                isPlay = false;
                                soundPool.stop(streamId);
                            }

                            @Override
                            public void onComplete(Uri uri) {
                                img.setImageResource(R.mipmap.voice_start_icon);
                                isPlay = false;
                                soundPool.stop(streamId);
                            }
                        });
                    }
                    break;
                }
            }
        });
    }

    VoiceService voiceService;

    @Override
    protected void onStart() {
        super.onStart();
        if (voiceService != null) {
            voiceService.shareStop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AudioPlayManager.getInstance().stopPlay();//先停止音频的播放
        soundPool.stop(streamId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitPlay();
    }

    /**
     * Failures while stopping or releasing are written to the app log instead of being rethrown.
     */
    private void exitPlay() {
        try {
            soundPool.stop(streamId);
            soundPool.release();
        } catch (Exception ex) {
            Log.input.write("捕获到退出自制语音时异常：" + ex.toString());
        }
    }

    /**
     * File names have the form title--split--bgId--split--seconds.wav; names that do not split
     * into exactly three non-empty parts are skipped.
     */
    void getData() {
        String path = getFilesDir().getAbsolutePath() + "/collectionSave";
        File[] files = new File(path).listFiles();
        List<Bean> bean_list = new ArrayList<>();
        // The empty text is hidden whenever the folder holds any file, even if no name parses and
        // the list ends up empty.
        if (files != null && files.length > 0) {
            not_voice_text.setVisibility(View.GONE);
            for (File file : files) {
                LogUtils.ee(file.getName());
                String[] sp = file.getName().split("--split--");
                if (sp.length == 3) {
                    if (TextUtils.isEmpty(sp[0]) || TextUtils.isEmpty(sp[1]) || TextUtils.isEmpty(sp[2])) {
                    } else {
                        Bean bean;
                        // The seconds part is formatted by TimeUtils.s_to_mm_ss_time; a non-".wav"
                        // name or a part that is not a number, such as "abc.wav", shows "00:00".
                        if (sp[2].endsWith(".wav")) {
                            sp[2] = sp[2].replace(".wav", "");
                            try {
                                sp[2] = TimeUtils.s_to_mm_ss_time(Integer.parseInt(sp[2]));
                            } catch (Exception exception) {
                                sp[2] = "00:00";
                            }
                        } else {
                            sp[2] = "00:00";
                        }
                        bean = new Bean(sp[0], sp[1], sp[2], file.getAbsolutePath());
                        bean_list.add(bean);
                    }
                }
            }
            adapter.setNewData(bean_list);
        } else {
            // With no files, passing null clears the list and the empty text is shown.
            adapter.setNewData(null);
            not_voice_text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds title and time for each row and registers the three child views whose ids the click
     * listener switches on.
     */
    public static class Adapter extends BaseQuickAdapter<Bean, BaseViewHolder> {
        public Adapter() {
            super(R.layout.item_my_voice);
        }

        @Override
        protected void convert(BaseViewHolder helper, Bean item) {
            TextView title = helper.getView(R.id.title);
            TextView time = helper.getView(R.id.time);
            title.setText(item.title);
            time.setText(item.time);
            helper.addOnClickListener(R.id.start);
            helper.addOnClickListener(R.id.delete);
            helper.addOnClickListener(R.id.share);
        }
    }

    /**
     * Row data parsed from one file name; path is the file's absolute path, used for playback,
     * deletion and sharing.
     */
    public static class Bean {
        public String title;
        public String path;
        public String time;
        public String bgId;

        /**
         * The arguments come in the order title, bgId, time, path, which differs from the field
         * order; getData passes them in this order.
         */
        public Bean(String title, String bgId, String time, String path) {
            this.title = title;
            this.path = path;
            this.bgId = bgId;
            this.time = time;
        }
    }
}
