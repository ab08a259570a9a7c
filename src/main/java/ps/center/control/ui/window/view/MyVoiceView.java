/*
 * Shows the voice recordings saved in the app's collectionSave folder as a list in the floating
 * window, where each row can be previewed or sent. getView inflates the layout once, fills the
 * adapter from the folder and registers with DataChangeManager so that a refresh event reloads the
 * list. Preview and send both play the recording through AudioPlayManager. When the entry's
 * background asset path is non-empty, they also load that asset into a one-stream SoundPool that
 * plays alongside the recording. onDestroy stops both players and unregisters the callback.
 */
package ps.center.control.ui.window.view;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeCallBack;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.ui.window.WindowService;
import ps.center.control.utils.DownTimerUtil;
import ps.center.control.utils.Log;
import ps.center.control.utils.LogUtils;
import ps.center.control.utils.Save;
import ps.center.control.utils.TimeUtils;

/**
 * Acts as a DataChangeCallBack, so it must be unregistered in onDestroy to stop receiving refresh
 * events.
 */
public class MyVoiceView implements DataChangeCallBack {
    private WindowService context;
    private View root;
    private RecyclerView list;
    private Adapter adapter;
    private TextView not_data_textView;
    private SoundPool soundPool;
    /**
     * Holds the id that the most recent SoundPool.load returned; the load-complete listener plays
     * this id.
     */
    private int soundId = 1;
    /**
     * Stream id of the background sound that is currently playing, used by every pause and stop
     * call.
     */
    private int streamId;
    private StatusCallBack statusCallBack;

    public MyVoiceView(WindowService context, StatusCallBack statusCallBack) {
        this.context = context;
        this.statusCallBack = statusCallBack;
    }

    /**
     * Inflates and wires the view only on the first call; later calls return the cached root
     * without reloading data or rebuilding the SoundPool.
     */
    public View getView() {
        if (root != null) {
            return root;
        }

        root = LayoutInflater.from(context).inflate(R.layout.layout_window_my_voice, null);
        list = root.findViewById(R.id.list);
        not_data_textView = root.findViewById(R.id.not_data_textView);

        initData();
        return root;
    }

    /**
     * The list is filled before the SoundPool exists, which works because only the click handlers
     * touch soundPool and rows cannot be clicked until the view is shown.
     */
    private void initData() {
        adapter = new Adapter();
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        list.setNestedScrollingEnabled(false);
        refreshData();

        DataChangeManager.get().registerChangCallBack(this);
        setListener();

        SoundPool.Builder builder = new SoundPool.Builder();
        // With one stream, a newly played background sound takes the place of any earlier one
        // instead of mixing with it.
        builder.setMaxStreams(1);
        AudioAttributes.Builder builder1 = new AudioAttributes.Builder();
        builder1.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(builder1.build());
        soundPool = builder.build();
    }

    private void setListener() {
        // A single listener instance serves every row, so isPlay and img track the one row that is
        // playing across all clicks.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            public boolean isPlay = false;
            public ImageView img;
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Bean item = (Bean) adapter.getData().get(position);
                String bgPath = VoiceAssets.getPath(String.valueOf(item.bgId));
                // Any background sound is paused before either button is handled, so a new action
                // never overlaps the previous background.
                MyVoiceView.this.soundPool.pause(streamId);

                int id = view.getId();
                if (id == R.id.start) {
                    // While a send countdown is running, previews are refused so they cannot clash
                    // with the delayed playback.
                    if (DownTimerUtil.isRunning) {
                        Toast.makeText(context, "正在倒计时播放中..", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (isPlay) {
                        // A second click on the row that is already playing only stops it; the
                        // return keeps it from starting again.
                        if (img == view) {
                            AudioPlayManager.getInstance().stopPlay();
                            return;
                        } else {
                            AudioPlayManager.getInstance().stopPlay();
                        }
                    }
                    // Resets the previous row's icon before a different row starts playing.
                    if (img != null) {
                        img.setImageResource(R.mipmap.voice_start_icon);
                    }

                    AudioPlayManager.getInstance().startPlay(context, Uri.fromFile(new File(item.filePath)), new IAudioPlayListener() {
                        @Override
                        public void onStart(Uri uri) {
                            if (!bgPath.equals("")) {
                                MyVoiceView.this.soundPool.pause(streamId);
                                AssetFileDescriptor fileDescriptor = null;
                                try {
                                    fileDescriptor = context.getAssets().openFd(bgPath);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        // soundId is replaced by the new sample's id, which the
                                        // load listener plays; the stop calls use the stream id.
                                        soundId = soundPool.load(fileDescriptor,1);
                                        // play the background sound once it has finished loading
                                        MyVoiceView.this.soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                                            if (status == 0) {
                                                // The arguments give half volume on both channels,
                                                // priority 1, no looping (0) and normal rate (1).
                                                streamId = soundPool.play(soundId,0.5f,0.5f,1,0,1);
                                            }
                                        });
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The clicked view is the start ImageView bound in Adapter.convert, so
                            // the cast matches it, and the icon and play state switch only once
                            // playback has actually started.
                            img = (ImageView) view;
                            img.setImageResource(R.mipmap.voice_stop_icon);
                            isPlay = true;
                        }

                        @Override
                        public void onStop(Uri uri) {
                            // img was set in onStart, so this resets the icon of the row that was
                            // playing.
                            img.setImageResource(R.mipmap.voice_start_icon);
                            isPlay = false;
                            MyVoiceView.this.soundPool.stop(streamId);
                        }

                        @Override
                        public void onComplete(Uri uri) {
                            img.setImageResource(R.mipmap.voice_start_icon);
                            isPlay = false;
                            MyVoiceView.this.soundPool.stop(streamId);
                        }
                    });
                } else if (id == R.id.send) {
                    if (DownTimerUtil.isRunning) {
                        Toast.makeText(context, "正在倒计时播放中..", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Stops any preview first so that only the delayed send playback is heard.
                    if (isPlay) {
                        MyVoiceView.this.soundPool.stop(streamId);
                        AudioPlayManager.getInstance().stopPlay();
                    }
                    // The delay is stored in seconds and defaults to 2; for example, a stored 5
                    // gives 5 * 1000 = 5000 ms for both the countdown layout and the timer.
                    long time = Save.instance.getInt("windowVoicePlayDowntime", 2) * 1000L;
                    statusCallBack.sendVoice();
                    context.showDownTimerLayout(time);
                    DownTimerUtil.getInstance().start(time, new DownTimerUtil.TimeCallBack() {
                        @Override
                        public void over() {
                            // Runs only after the countdown ends; this playback changes no row
                            // icon or isPlay, and its callbacks only manage the background stream.
                            AudioPlayManager.getInstance().startPlay(context, Uri.fromFile(new File(item.filePath)), new IAudioPlayListener() {
                                @Override
                                public void onStart(Uri uri) {
                                    if (!bgPath.equals("")) {
                                        MyVoiceView.this.soundPool.pause(streamId);
                                        AssetFileDescriptor fileDescriptor = null;
                                        try {
                                            fileDescriptor = context.getAssets().openFd(bgPath);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                soundId = soundPool.load(fileDescriptor,1);
                                                MyVoiceView.this.soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                                                    if (status == 0) {
                                                        streamId = soundPool.play(soundId,0.5f,0.5f,1,0,1);
                                                    }
                                                });
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onStop(Uri uri) {
                                    MyVoiceView.this.soundPool.stop(streamId);
                                }

                                @Override
                                public void onComplete(Uri uri) {
                                    MyVoiceView.this.soundPool.stop(streamId);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    private void refreshData() {
        // Each saved recording is a file directly inside filesDir/collectionSave; a missing folder
        // makes listFiles return null, which is handled like an empty folder.
        File file = new File(context.getFilesDir().getAbsolutePath() + "/collectionSave");
        File[] files = file.listFiles();

        // If every file is skipped by the name checks below, the list stays visible but holds no
        // rows.
        if (files != null && files.length != 0) {
            not_data_textView.setVisibility(View.GONE);
            this.list.setVisibility(View.VISIBLE);
            List<Bean> list = new ArrayList<>();

            for (File file1 : files) {
                LogUtils.ee(file1.getName());
                // file name layout: title--split--bgId--split--seconds.wav
                String[] split = file1.getName().split("--split--");
                // Names that do not split into exactly three non-empty parts are skipped without
                // being shown.
                if (split.length != 3
                        || TextUtils.isEmpty(split[0])
                        || TextUtils.isEmpty(split[1])
                        || TextUtils.isEmpty(split[2])) {
                    continue;
                }
                // For example, "Hello--split--3--split--65.wav" gives title "Hello", bgId "3" and
                // 65 seconds, which is formatted by TimeUtils; a non-numeric count or a name not
                // ending in .wav shows "00:00".
                if (split[2].endsWith(".wav")) {
                    split[2] = (split[2].replace(".wav", ""));
                    try {
                        split[2] = TimeUtils.s_to_mm_ss_time(Integer.parseInt(split[2]));
                    } catch (Exception e) {
                        split[2] = ("00:00");
                    }
                } else {
                    split[2] = ("00:00");
                }
                // The constructor takes bgId before time, which is a different order from the
                // fields.
                list.add(new Bean(split[0], split[1], split[2], file1.getAbsolutePath()));
            }

            // Replaces the whole data set, so rows for deleted files disappear on refresh.
            adapter.setNewData(list);
        } else {
            not_data_textView.setVisibility(View.VISIBLE);
            this.list.setVisibility(View.GONE);
        }
    }

    @Override
    public void change(Constant constant, Object o) {
        // Only the window-voice refresh event reloads the folder; every other event is ignored.
        if (constant == Constant.REFRESH_WINDOW_MY_VOICE) {
            refreshData();
        }
    }

    public void onDestroy() {
        // If getView was never called, soundPool is null and the exception is caught and logged
        // here, which still lets the unregister below run.
        try {
            soundPool.stop(streamId);
            AudioPlayManager.getInstance().stopPlay();
        } catch (Exception e) {
            Log.input.write("关闭悬浮窗我的语音时出现异常" + e.toString());
        }
        DataChangeManager.get().unregisterChangCallBack(this);
    }

    /**
     * Binds each Bean's title and time and registers the start and send child clicks that
     * setListener handles.
     */
    public static class Adapter extends BaseQuickAdapter<Bean, BaseViewHolder> {
        public Adapter() {
            super(R.layout.item_window_my_voice_layout);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Bean o) {
            TextView title = baseViewHolder.getView(R.id.title);
            TextView time = baseViewHolder.getView(R.id.time);

            title.setText(o.title);
            time.setText(o.time);
            baseViewHolder.addOnClickListener(R.id.start);
            baseViewHolder.addOnClickListener(R.id.send);
        }
    }

    /**
     * One saved recording: its display title, background asset id, formatted duration and absolute
     * file path.
     */
    public static class Bean {
        public String title;
        public String filePath;
        public String bgId;
        public String time;

        public Bean(String title, String bgId, String time, String filePath) {
            this.title = title;
            this.filePath = filePath;
            this.bgId = bgId;
            this.time = time;
        }
    }
}
