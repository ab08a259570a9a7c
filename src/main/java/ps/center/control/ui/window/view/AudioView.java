/*
 * Drives a record-then-transform voice panel inside a WindowService: the user records a WAV clip,
 * picks a voice effect from the top grid and a background sound from the bottom grid, then hears
 * the result. Tapping the image starts AudioRecorder and tapping the animation stops it; the WAV
 * path is then resolved into audioPath, and a clip of at least 1.5 s swaps the record layout for
 * the selection layout. Each grid tap, and the end of the countdown that send starts, calls play.
 * play maps the chosen bean's pv and tv to SoundTouch pitch and tempo on a worker thread and plays
 * the output through AudioPlayManager, while SoundPool plays the chosen background asset. Both
 * grids reload from saved JSON whenever DataChangeManager reports REFRESH_WINDOW_VOICE_LIST, so
 * onDestroy must run to unregister this callback.
 */
package ps.center.control.ui.window.view;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.surina.soundtouch.SoundTouchProcessTask;

import ps.center.control.R;
import ps.center.control.audio.AudioPlayManager;
import ps.center.control.audio.IAudioPlayListener;
import ps.center.control.audio.audio2.AudioRecorder;
import ps.center.control.audio.audio2.FileUtil;
import ps.center.control.audio.audio2.VoiceAssets;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeCallBack;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.ui.dialog.SelectWindowVoiceBgDialog;
import ps.center.control.ui.dialog.SelectWindowVoiceDialog;
import ps.center.control.ui.window.WindowService;
import ps.center.control.utils.DownTimerUtil;
import ps.center.control.utils.Json;
import ps.center.control.utils.Log;
import ps.center.control.utils.LogUtils;
import ps.center.control.utils.Save;
import ps.center.control.utils.Super;
import ps.center.control.utils.ToastUtils;

public class AudioView implements DataChangeCallBack {

    /**
     * Used both as the Android Context for inflating, toasts and files, and as the service whose
     * countdown layout send shows.
     */
    private WindowService context;

    public View root;

    public ImageView image;
    public LottieAnimationView animation;
    public TextView status;

    private RecyclerView top;
    private RecyclerView bottom;

    private Button reset;
    private Button send;

    private LinearLayout voice_last_layout;
    private LinearLayout bottom_layout;
    private LinearLayout voice_layout;

    private TopAdapter topAdapter;
    private BottomAdapter bottomAdapter;

    /**
     * Told through sendVoice each time send passes its countdown check.
     */
    private StatusCallBack statusCallBack;

    private AudioRecorder audioRecorder;

    /**
     * Base name handed to the recorder at record start; the WAV path is looked up from it again
     * after stopping.
     */
    private String filename;
    /**
     * Absolute WAV path of the last recording, or null before any recording; play does nothing
     * while it is null.
     */
    private String audioPath;

    /**
     * Current top-grid choice; play substitutes an unselected-style default bean when it is still
     * null.
     */
    private SelectWindowVoiceDialog.Adapter.Bean selectVoice;
    private SelectWindowVoiceBgDialog.Adapter.Bean selectVoiceBg;

    /**
     * Built with one max stream, so starting a background sound replaces any stream still playing.
     */
    SoundPool soundPool;
    /**
     * Overwritten by each load in processVoice; the load listener plays whatever id this holds
     * when loading finishes.
     */
    int soundId = 1;
    /**
     * Stream returned by the last SoundPool play; every stop and pause call targets it.
     */
    int streamId;

    private boolean isJumpDownTimer = false;

    /**
     * Wall-clock time at record start, compared against the stop callback time to reject short
     * clips.
     */
    private long startTime = 0;

    public AudioView(WindowService context, StatusCallBack statusCallBack) {
        this.context = context;
        this.statusCallBack = statusCallBack;
    }

    /**
     * Inflates once and caches root, so repeated calls return the same view tree without
     * re-registering listeners or callbacks.
     */
    public View getView() {
        if (root != null)
            return root;

        root = LayoutInflater.from(context).inflate(R.layout.layout_windiw_audio, null);
        image = root.findViewById(R.id.image);
        voice_last_layout = root.findViewById(R.id.voice_last_layout);
        bottom_layout = root.findViewById(R.id.bottom_layout);
        voice_layout = root.findViewById(R.id.voice_layout);
        animation = root.findViewById(R.id.animation);
        status = root.findViewById(R.id.status);
        top = root.findViewById(R.id.top);
        bottom = root.findViewById(R.id.bottom);
        reset = root.findViewById(R.id.reset);
        send = root.findViewById(R.id.send);
        initData();
        setListener();
        return root;
    }

    /**
     * Starts on the record layout with both selection areas hidden; each grid shows four items per
     * row.
     */
    private void initData() {

        voice_layout.setVisibility(View.VISIBLE);
        bottom_layout.setVisibility(View.GONE);
        voice_last_layout.setVisibility(View.GONE);

        topAdapter = new TopAdapter();
        top.setAdapter(topAdapter);
        top.setLayoutManager(new GridLayoutManager(context, 4));
        top.setNestedScrollingEnabled(false);

        bottomAdapter = new BottomAdapter();
        bottom.setAdapter(bottomAdapter);
        bottom.setLayoutManager(new GridLayoutManager(context, 4));
        bottom.setNestedScrollingEnabled(false);

        // Must run after both adapters exist, since it fills them directly.
        setListData();

        // Paired with the unregister call in onDestroy; without it this view keeps receiving list
        // refresh events.
        DataChangeManager.get().registerChangCallBack(this);

        audioRecorder = AudioRecorder.getInstance();
        SoundPool.Builder builder = new SoundPool.Builder();
        //传入音频通道数量
        builder.setMaxStreams(1);
        //AudioAttributes是一个封装音频各种属性的方法
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        //设置音频流的合适属性
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        //加载一个AudioAttributes
        builder.setAudioAttributes(attrBuilder.build());
        soundPool = builder.build();
    }

    /**
     * Wires the record, stop, grid, reset and send controls; all handlers touch fields created in
     * initData.
     */
    private void setListener() {
        image.setOnClickListener(view -> {

            try {
                Log.input.write("点击录音 - start");

                // Swaps the mic image for the running animation; tapping the animation is what
                // stops recording.
                image.setVisibility(View.GONE);
                animation.setVisibility(View.VISIBLE);
                animation.playAnimation();
                status.setText("停止录音");

                // Measured here, before the recorder starts, so the length check below includes
                // recorder start-up time.
                startTime = System.currentTimeMillis();
                filename = System.currentTimeMillis() + "_voice";
                audioRecorder.createDefaultAudio(filename);
                audioRecorder.startRecord(null);
                Log.input.write("点击录音 - end");
            } catch (Exception e) {
                Log.input.write("异常捕获" + e.toString());
            }
        });
        animation.setOnClickListener(view -> {
            Log.input.write("停止录音 - start");

            animation.pauseAnimation();
            animation.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            status.setText("点击录音");
            // Recording is stopped first; the file path is only read afterwards, from a callback
            // posted 50 ms later on the main thread.
            audioRecorder.stopRecord();
            Log.input.write("audioRecorder.stopRecord()");
            Log.input.write(audioRecorder.fileName);
            LogUtils.e(audioRecorder.fileName);

            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                try {
                    LogUtils.e(filename);
                    audioPath = FileUtil.getWavFileAbsolutePath(filename);
                    Log.input.write("this.audioPath = " + audioPath);
                    // On a missing or empty path nothing changes except a failure toast, leaving
                    // the record layout showing.
                    if (null != audioPath && !TextUtils.isEmpty(audioPath)) {
                        Log.input.write("录音成功");

                        // The elapsed time runs up to this delayed callback. Example: tapping stop
                        // at 1400 ms fires this at about 1450 ms, which is under 1500, so a toast
                        // shows and the layout does not change, although audioPath has already
                        // been set.
                        if (System.currentTimeMillis() - startTime < 1500) {
                            Toast.makeText(Super.getContext(), "录音时长太短", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        voice_layout.setVisibility(View.GONE);
                        bottom_layout.setVisibility(View.VISIBLE);
                        voice_last_layout.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.show(context, "录音失败");
                        Log.input.write("录音失败");
                    }
                    Log.input.write("停止录音 - end" + audioPath);
                } catch (Exception e) {
                    LogUtils.e(audioPath);
                    Toast.makeText(context, "录音失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }, 50);
        });

        // Ignored while a countdown runs. Otherwise makes the tapped item the only selected one,
        // redraws the grid and plays straight away with the new effect.
        topAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (DownTimerUtil.isRunning) {
                Toast.makeText(context, "正在倒计时播放中..", Toast.LENGTH_SHORT).show();
                return;
            }
            List<SelectWindowVoiceDialog.Adapter.Bean> data = adapter.getData();
            for (SelectWindowVoiceDialog.Adapter.Bean datum : data) {
                datum.select = false;
            }
            // Selection is kept on the bean objects themselves, so the adapter draws the highlight
            // from bean.select alone.
            data.get(position).select = true;
            selectVoice = data.get(position);
            topAdapter.setNewData(data);
            play();
        });

        // Same single-select flow as the top grid, applied to the background-sound list and
        // selectVoiceBg.
        bottomAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (DownTimerUtil.isRunning) {
                Toast.makeText(context, "正在倒计时播放中..", Toast.LENGTH_SHORT).show();
                return;
            }
            List<SelectWindowVoiceBgDialog.Adapter.Bean> data = adapter.getData();
            for (SelectWindowVoiceBgDialog.Adapter.Bean datum : data) {
                datum.select = false;
            }
            data.get(position).select = true;
            selectVoiceBg = data.get(position);
            bottomAdapter.setNewData(data);
            play();
        });

        // Playback stops even when a countdown is running; only the return to the record layout is
        // blocked then.
        reset.setOnClickListener(view -> {
            soundPool.stop(streamId);
            AudioPlayManager.getInstance().stopPlay();
            if (DownTimerUtil.isRunning) {
                Toast.makeText(context, "正在倒计时播放中..", Toast.LENGTH_SHORT).show();
                return;
            }
            voice_layout.setVisibility(View.VISIBLE);
            bottom_layout.setVisibility(View.GONE);
            voice_last_layout.setVisibility(View.GONE);
        });

        // Stops any playback, then starts the countdown whose end triggers play, shows the
        // service's countdown view and notifies the callback.
        send.setOnClickListener(view -> {
            soundPool.stop(streamId);
            AudioPlayManager.getInstance().stopPlay();
            if (DownTimerUtil.isRunning) {
                Toast.makeText(context, "正在倒计时播放中..", Toast.LENGTH_SHORT).show();
                return;
            }
            // Stored value is in seconds and defaults to 2. Example: a saved 5 gives 5000 ms, used
            // both for the timer and the service display.
            long downTime = Save.instance.getInt("windowVoicePlayDowntime", 2) * 1000L;
            downTimePlay(downTime);
            context.showDownTimerLayout(downTime);
            statusCallBack.sendVoice();
        });
    }

    private void setListData() {

        // Saved list may come back with stale select flags, so every flag is cleared before
        // display; an absent key parses from an empty JSON array.
        List<SelectWindowVoiceDialog.Adapter.Bean> list = Json.toBean(Save.instance.getString("selectedVoiceList", "[]"), new TypeToken<List<SelectWindowVoiceDialog.Adapter.Bean>>() {
        }.getType());
        for (SelectWindowVoiceDialog.Adapter.Bean bean : list) {
            bean.select = false;
        }
        // Index 0 is always a built-in original-voice entry; both adapters give position 0 the
        // bundled default icon instead of loading an image.
        list.add(0, new SelectWindowVoiceDialog.Adapter.Bean(50, 50, "原声", "", false));
        topAdapter.setNewData(list);

        List<SelectWindowVoiceBgDialog.Adapter.Bean> list2 = Json.toBean(Save.instance.getString("selectedVoiceBgList", "[]"), new TypeToken<List<SelectWindowVoiceBgDialog.Adapter.Bean>>() {
        }.getType());
        for (SelectWindowVoiceBgDialog.Adapter.Bean bean : list2) {
            bean.select = false;
        }
        // Background entry at index 0 uses id -1; processVoice looks the id up in VoiceAssets, and
        // background playback starts only for a non-empty path.
        list2.add(0, new SelectWindowVoiceBgDialog.Adapter.Bean(-1, "原声", "", false));
        bottomAdapter.setNewData(list2);
    }

    /**
     * 倒计时播放
     */
    private void downTimePlay(long downTime) {
        // Only over matters here: when the countdown ends, play runs with whatever selections are
        // current.
        DownTimerUtil.getInstance().start(downTime, new DownTimerUtil.TimeCallBack() {
            @Override
            public void running() {
                super.running();

            }

            @Override
            public void over() {
                super.over();
                play();
            }
        });
    }

    /**
     * Fills in missing selections, checks that a recording exists, prepares the output folder and
     * hands off to processVoice.
     */
    public void play() {
        if (selectVoice == null) {
            selectVoice = new SelectWindowVoiceDialog.Adapter.Bean(50, 50, "原声", "", true);
        }
        if (selectVoiceBg == null) {
            selectVoiceBg = new SelectWindowVoiceBgDialog.Adapter.Bean(-1, "", "", true);
        }

        // Without a recording there is nothing to transform, so selections and the countdown
        // finishing do nothing.
        if (audioPath == null) {

            LogUtils.e("录音变量 = null");

            return;
        }

        LogUtils.e("文件地址" + audioPath);

        String sIn = audioPath;
        // One fixed output file under the app files directory, overwritten by every play, so only
        // the latest result is kept.
        String sOut = context.getFilesDir() + "/my_audios/temp_sound.wav";

        File outFolder = new File(context.getFilesDir() + "/my_audios/");
        if (!outFolder.exists()) {
            boolean res = outFolder.mkdirs();
            LogUtils.e("创建输出文件夹：" + res);
        }

        double pitch = selectVoice.pv;
        double tempo = selectVoice.tv;

        LogUtils.e("in=" + sIn);
        LogUtils.e("out=" + sOut);

        // Stops the previous background stream before a new one may be loaded in processVoice.
        soundPool.stop(streamId);

        processVoice(pitch, tempo, sIn, sOut);
    }

    /**
     * Starts the background sound, if any, at once on the caller's thread, and renders the
     * transformed voice on a new thread, so the two start independently.
     */
    public void processVoice(double pitch, double tempo, String in, String out) {
        LogUtils.e("进入变声");

        // An empty path means no background asset; only a non-empty path opens an asset descriptor
        // and loads it.
        String path = VoiceAssets.getPath(String.valueOf(selectVoiceBg.id));
        if (!path.equals("")) {
            // The load happens only on API 24 and above; older devices get the transformed voice
            // with no background.
            soundPool.pause(streamId);
            AssetFileDescriptor fd = null;
            try {
                fd = context.getAssets().openFd(path);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The listener plays whatever soundId holds when loading finishes. Status 0
                    // means the load succeeded; any other status stays silent. Pause and stop use
                    // the stream id that play gives.
                    soundId = soundPool.load(fd, 1);
                    soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                        if (status == 0) {
                            // 参数：1、load的返回值 2、左声道音量 3、右声道音量 4、优先级 5、循环次数 6、速率
                            streamId = soundPool.play(soundId, 0.5f, 0.5f, 1, 0, 1f);
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {

            // Any exception inside this thread is not caught by the surrounding try, which only
            // covers creating and starting it.
            Thread processThread = new Thread(() -> {
                // The task reports the output file path; playback is posted to the main looper,
                // and when the voice stops or completes the background stream is stopped too.
                SoundTouchProcessTask task = new SoundTouchProcessTask(s -> new Handler(Looper.getMainLooper()).postDelayed(() -> AudioPlayManager.getInstance().startPlay(context, Uri.fromFile(new File(s)), new IAudioPlayListener() {
                    @Override
                    public void onStart(Uri uri) {

                    }

                    @Override
                    public void onStop(Uri uri) {
                        soundPool.stop(streamId);
                    }

                    @Override
                    public void onComplete(Uri uri) {
                        soundPool.stop(streamId);
                    }
                }), 0));

                // Pitch is split at 50. Example: pitch 75 gives (75 - 50) * 0.24 = 6, while pitch
                // 25 gives 25 * 0.24 - 12 = -6.
                SoundTouchProcessTask.Parameters params = new SoundTouchProcessTask.Parameters();
                params.inFileName = in;
                params.outFileName = out;
                // The 0 to 100 value maps to 0 to 2 times speed. Example: 50 gives 1.0, 100 gives
                // 2.0, and 3 gives 0.06, which the next line raises to 0.1.
                params.tempo = (float) tempo * 0.01f * 2;
                // 最低0.1倍
                params.tempo = Math.max(params.tempo, 0.1f);
                // 0 == -12，50 == 0，100 == 12
                params.pitch = pitch > 50 ? (float) (pitch - 50.0) * 0.24f : (float) pitch * 0.24f - 12;
                task.execute(params);
            });

            processThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts only to REFRESH_WINDOW_VOICE_LIST, reloading both grids; every other constant is
     * ignored.
     */
    @Override
    public void change(Constant constant, Object obj) {
        if (constant == Constant.REFRESH_WINDOW_VOICE_LIST) {
            setListData();
        }
    }

    /**
     * Top grid of voice effects, showing each bean's title and img; the highlight overlay is
     * visible only for the selected bean.
     */
    private class TopAdapter extends BaseQuickAdapter<SelectWindowVoiceDialog.Adapter.Bean, BaseViewHolder> {

        public TopAdapter() {
            super(R.layout.item_window_people_voice);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, SelectWindowVoiceDialog.Adapter.Bean bean) {

            TextView name = holder.getView(R.id.name);
            RelativeLayout select = holder.getView(R.id.select);
            ImageView icon = holder.getView(R.id.icon);

            if (bean.select) {
                select.setVisibility(View.VISIBLE);
            } else {
                select.setVisibility(View.GONE);
            }

            name.setText(bean.title);

            // Layout position 0 is the prepended original-voice entry, which has no image URL, so
            // a bundled icon is used.
            if (holder.getLayoutPosition() == 0) {
                icon.setImageResource(R.mipmap.default_voice);
            } else {
                Glide.with(mContext).load(bean.img).into(icon);
            }
        }
    }

    /**
     * Bottom grid of background sounds, sharing the item layout with the top grid but reading name
     * and image instead.
     */
    private class BottomAdapter extends BaseQuickAdapter<SelectWindowVoiceBgDialog.Adapter.Bean, BaseViewHolder> {

        public BottomAdapter() {
            super(R.layout.item_window_people_voice);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, SelectWindowVoiceBgDialog.Adapter.Bean bean) {

            TextView name = holder.getView(R.id.name);
            RelativeLayout select = holder.getView(R.id.select);
            ImageView icon = holder.getView(R.id.icon);

            if (bean.select) {
                select.setVisibility(View.VISIBLE);
            } else {
                select.setVisibility(View.GONE);
            }

            name.setText(bean.name);

            if (holder.getLayoutPosition() == 0) {
                icon.setImageResource(R.mipmap.default_voice);
            } else {
                Glide.with(mContext).load(bean.image).into(icon);
            }
        }
    }

    /**
     * Stops both players and unregisters from DataChangeManager; the view itself is not released
     * here.
     */
    public void onDestroy() {
        // If getView never ran, soundPool is still null; the exception this causes is swallowed,
        // so unregistering below still runs.
        try {
            soundPool.stop(streamId);
            AudioPlayManager.getInstance().stopPlay();
        } catch (Exception e) {
        }

        DataChangeManager.get().unregisterChangCallBack(this);
    }
}
