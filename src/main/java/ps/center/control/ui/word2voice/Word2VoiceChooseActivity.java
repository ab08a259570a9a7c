/*
 * A screen that reads text passed in the launching intent aloud through a long-text speech
 * controller and lets the user pick a voice, speed and volume before saving the result. initView
 * builds the voice grid and controller and takes audio focus, and initData then fills the grid and
 * starts a first playback. Each later change to the voice, speed or volume updates the shared
 * fields and calls playVoice, which pushes every setting to the controller again and restarts
 * synthesis. The controller's cache-path callback fills savepath and duration, which the save
 * button needs before it can open the save dialog.
 */
package ps.center.control.ui.word2voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.qcloudtts.LongTextTTS.LongTextTtsController;
import com.tencent.qcloudtts.callback.QCloudPlayerCallback;
import com.tencent.qcloudtts.callback.TtsExceptionHandler;
import com.tencent.qcloudtts.exception.TtsException;
import com.tencent.qcloudtts.exception.TtsNotInitializedException;

import java.util.ArrayList;
import java.util.List;

import ps.center.control.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.BaseDialog;
import ps.center.control.ui.dialog.SaveVoiceDialog;

/**
 * Keeps the current speech settings in fields that the listeners write and playVoice reads, so a
 * value changed by one control is kept when another control triggers playback.
 */
public class Word2VoiceChooseActivity extends BaseActivity {

    private TextView title;
    private ImageView btn_back;
    private RecyclerView rv;
    private Adapter adapter_top;
    private SeekBar seekBar1;
    private SeekBar seekBar2;
    private TextView seek1_num;
    private TextView seek2_num;
    private TextView tv_choose;
    private ImageView iv_choose;
    private TextView btn;
    private int tts_speed = 0;
    /**
     * This starting value matches the code of the tag that initData marks as checked, so the first
     * playback uses the voice the grid highlights.
     */
    private int tts_voice = 1001;
    private int tts_language = 1;
    private String ttsText = "";
    private int volume = 5;
    private LongTextTtsController mTtsController;
    private AudioManager.OnAudioFocusChangeListener listener;

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        btn_back = findViewById(R.id.btn_back);
        rv = findViewById(R.id.rv);
        seekBar1 = findViewById(R.id.seekBar1);
        seekBar2 = findViewById(R.id.seekBar2);
        seek1_num = findViewById(R.id.seek1_num);
        seek2_num = findViewById(R.id.seek2_num);
        tv_choose = findViewById(R.id.tv_choose);
        iv_choose = findViewById(R.id.iv_choose);
        btn = findViewById(R.id.btn);
        title.setText("文字转语音");
        adapter_top = new Adapter(R.layout.item_word_to_voice);
        rv.setLayoutManager(new GridLayoutManager(this, 5));
        rv.setAdapter(adapter_top);
        rv.setNestedScrollingEnabled(false);
        // The controller is created here, before initData and setListener use it.
        mTtsController = new LongTextTtsController();
        mTtsController.init(this, 0L, "YOUR_SECRET_ID", "YOUR_SECRET_KEY");
        requestAudioFocus(mTtsController);
    }

    @Override
    protected void initData() {
        // Throws if the intent carries no extras; the text is kept in ttsText so every replay
        // speaks the same content.
        ttsText = getIntent().getExtras().getString("content");
        List<SettingModel> tags = new ArrayList<>();
        tags.add(new SettingModel("知性女", R.mipmap.img_zxn, true, 1001));
        tags.add(new SettingModel("唯美女", R.mipmap.img_wmn, false, 1002));
        tags.add(new SettingModel("可爱女", R.mipmap.img_kan, false, 1003));
        tags.add(new SettingModel("甜美女", R.mipmap.img_tmn, false, 1005));
        tags.add(new SettingModel("成熟女", R.mipmap.img_csn, false, 1007));
        tags.add(new SettingModel("温柔女", R.mipmap.img_wrn, false, 1008));
        tags.add(new SettingModel("自然女", R.mipmap.img_zrn, false, 1009));
        tags.add(new SettingModel("情感女", R.mipmap.img_qgn, false, 1017));
        tags.add(new SettingModel("自然男", R.mipmap.img_zrn1, false, 10510000));
        tags.add(new SettingModel("稳重男", R.mipmap.img_wzn, false, 1004));
        tags.add(new SettingModel("情感男", R.mipmap.img_qgn1, false, 1010));
        tags.add(new SettingModel("磁性男", R.mipmap.img_cxn, false, 1018));
        // Uses adapter_top built in initView, so initView must already have run.
        adapter_top.setNewData(tags);

        playVoice();
    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(v -> finish());
        adapter_top.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Clears every tag before checking the tapped one, so at most one background
                // highlight shows after a tap.
                for (int i = 0; i < adapter_top.getData().size(); i++) {
                    adapter_top.getData().get(i).setCheck(false);
                }
                SettingModel mSettingModel = adapter_top.getData().get(position);
                mSettingModel.setCheck(true);
                tts_voice = mSettingModel.getCode();
                tv_choose.setText(mSettingModel.getTitle());
                iv_choose.setImageResource(mSettingModel.getIcon());
                playVoice();
                // Redraws the whole grid because both the old and the new checked rows change.
                adapter_top.notifyDataSetChanged();
            }
        });
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Splits the progress into five bands of 20. For example, progress 45 falls in the
                // 40 to 59 band and gives speed 0, and progress 85 gives 2.
                if (progress < 20) {
                    tts_speed = -2;
                } else if (progress < 40) {
                    tts_speed = -1;
                } else if (progress < 60) {
                    tts_speed = 0;
                } else if (progress < 80) {
                    tts_speed = 1;
                } else {
                    tts_speed = 2;
                }

                seek1_num.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Synthesis restarts only when the drag ends, not on each progress step, so
                // dragging does not restart speech over and over.
                playVoice();
            }
        });
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division: progress 57 gives volume 5, and progress 9 gives 0.
                volume = progress / 10;
                seek2_num.setText(progress + "");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playVoice();
            }
        });
        btn.setOnClickListener(v -> {
            // Stops playback before deciding whether to save, so the speech stops even when
            // nothing can be saved yet.
            mTtsController.stop();
            // Nothing is saved until onTTSPlayAudioCachePath has given a file.
            if (savepath.equals("")) {
                return;
            }
            // Saved like the DIY voices (no background sound), so My Voices lists it.
            new SaveVoiceDialog(Word2VoiceChooseActivity.this, savepath, "-1", duration, new BaseDialog.Call() {
                @Override
                public void call(Object o) {
                    finish();
                }
            }).show();
        });

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_word_to_voice_choose;
    }

    /**
     * Sends all settings each time rather than only the one that changed, so the controller always
     * holds the full current state before startTts.
     */
    private void playVoice() {
        mTtsController.setVoiceSpeed(tts_speed);
        mTtsController.setVoiceType(tts_voice);
        mTtsController.setVoiceVolume(volume);
        mTtsController.setVoiceLanguage(tts_language);
        mTtsController.setProjectId(0);
        start(ttsText);
    }

    private void start(String text) {
        try {
            // Only the cache-path callback changes any state; the other callbacks just log.
            mTtsController.startTts(text, mTtsExceptionHandler, new QCloudPlayerCallback() {
                @Override
                public void onTTSPlayStart() {
                    Log.d("tts", "onPlayStart");
                }

                @Override
                public void onTTSPlayWait() {
                    Log.d("tts", "onPlayWait");
                }

                @Override
                public void onTTSPlayResume() {
                    Log.d("tts", "onPlayResume");
                }

                @Override
                public void onTTSPlayProgress(String text, int percentage) {
                }

                @Override
                public void onTTSPlayText(String text, int percentage) {
                }

                @Override
                public void onTTSPlayNext() {
                    Log.d("tts", "onPlayNext");
                }

                @Override
                public void onTTSPlayStop() {
                    Log.d("tts", "onPlayStop");
                }

                @Override
                public void onTTSPlayEnd() {
                    Log.d("tts", "onPlayEnd");
                }

                @Override
                public void onTTSPlayAudioCachePath(String audioCachePath) {
                    // Converts milliseconds to whole seconds with rounding: a 12600 ms file gives
                    // "13". If the file cannot be read, getDuration returns 0 and this becomes
                    // "0".
                    duration = String.valueOf(Math.round(getDuration(audioCachePath) / 1000f));
                    savepath = audioCachePath;
                }
            });
        } catch (TtsNotInitializedException e) {
            // When this exception is caught, the failure is only logged, and savepath and duration
            // keep their earlier values.
            Log.e("tts", "TtsNotInitializedException e:" + e.getMessage());
        }
    }

    /**
     * The listener is stored in a field so that abandonAudioFocus can pass the same object when it
     * gives up focus.
     */
    private void requestAudioFocus(LongTextTtsController controller) {
        listener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // Only a lasting loss of focus stops speech; any other focus change is ignored
                // here.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    mTtsController.stop();
                }
            }
        };

        AudioManager systemService = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (systemService != null) {
            // 通知其他APP 要开始播放啦
            systemService.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

    }

    /**
     * On a request failure, playback is paused instead of stopped, and the service's error text is
     * shown as a toast.
     */
    private final TtsExceptionHandler mTtsExceptionHandler = new TtsExceptionHandler() {
        @Override
        public void onRequestException(TtsException exception) {
            mTtsController.pause();
            Toast.makeText(Word2VoiceChooseActivity.this, exception.getErrMsg(), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onDestroy() {
        // Stops and drops the controller before the activity is destroyed, so later calls on this
        // field would find null.
        if (mTtsController != null) {
            mTtsController.stop();
            mTtsController = null;
        }
        super.onDestroy();
        // Gives up focus with the listener that requestAudioFocus registered.
        abandonAudioFocus();
    }

    private void abandonAudioFocus() {
        AudioManager systemService = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (systemService != null) {
            // 通知其他APP 停止播放啦
            systemService.abandonAudioFocus(listener);
        }
    }

    /**
     * Binds each SettingModel to a grid cell; the background image is visible only for the checked
     * tag and is removed from layout for the others.
     */
    class Adapter extends BaseQuickAdapter<SettingModel, BaseViewHolder> {

        public Adapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, SettingModel item) {
            ImageView iv_avatar = helper.getView(R.id.iv_avatar);
            ImageView iv_bg = helper.getView(R.id.iv_bg);
            TextView tv_name = helper.getView(R.id.tv_name);
            iv_avatar.setImageResource(item.getIcon());
            tv_name.setText(item.getTitle());
            if (item.isCheck()) {
                iv_bg.setVisibility(View.VISIBLE);
            } else {
                iv_bg.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Empty until the controller reports a cache file; the save button checks for the empty value.
     */
    String savepath = "";
    /**
     * Seconds, as the saved voices' names carry it.
     */
    String duration = "";

    /**
     * Reads the length by preparing the file synchronously. It returns milliseconds, or 0 if any
     * step throws, and the finally block releases the player on every path, including after the
     * return.
     */
    private static long getDuration(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            return player.getDuration();
        } catch (Exception e) {
            return 0;
        } finally {
            player.release();
        }
    }

    /**
     * Formats milliseconds as zero-padded minutes and seconds. For example, 119500 ms gives 1
     * minute and 59500 ms, which rounds to 60 seconds, turns into 2 minutes, and gives "02:00".
     * Minutes are not capped, so 100 minutes prints as "100:00".
     */
    public static String timeParse(long duration) {
        String time = "";
        long minute = duration / 60000;
        long seconds = duration % 60000;
        long second = Math.round((float) seconds / 1000);
        // 59.5 s or more rounds up to a whole minute.
        if (second == 60) {
            minute++;
            second = 0;
        }

        if (minute < 10) {
            time += "0";
        }
        time += minute + ":";

        if (second < 10) {
            time += "0";
        }
        time += second;
        return time;
    }

    /**
     * One selectable voice tag. The four-argument constructor sets code and leaves code1 and code2
     * at 0, and the five-argument one does the reverse; this screen reads only code.
     */
    public static class SettingModel {
        public String title;
        public int icon;
        private boolean isCheck = false;
        private int code;
        private int code1, code2;

        public SettingModel(String title, int icon, boolean isCheck, int code) {
            super();
            this.title = title;
            this.icon = icon;
            this.isCheck = isCheck;
            this.code = code;
        }

        public SettingModel(String title, int icon, boolean isCheck, int code1, int code2) {
            super();
            this.title = title;
            this.icon = icon;
            this.isCheck = isCheck;
            this.code1 = code1;
            this.code2 = code2;
        }

        public int getCode1() {
            return code1;
        }

        public void setCode1(int code1) {
            this.code1 = code1;
        }

        public int getCode2() {
            return code2;
        }

        public void setCode2(int code2) {
            this.code2 = code2;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }
    }
}
