/*
 * Records a voice clip, transforms it with SoundTouch pitch and tempo settings, and can mix in a
 * background sound from the app's assets, then save or share the result. Recording moves through
 * three states held in inputVoiceStatus: idle, recording and recorded. Choosing a voice, a
 * background sound or a slider value calls play(), which starts the background sample in a
 * SoundPool and runs the SoundTouch task on a worker thread; its output path comes back on the UI
 * thread and is played at once. The voice and background lists are filled by the inherited
 * checkPeopleVoiceList and checkEnvVoiceList, whose results return through the two check...Result
 * overrides. Save and share only work once a transformed file path exists.
 */
package ps.center.control.ui.voice;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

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
import ps.center.control.manager.PayManager;
import ps.center.control.manager.UserManager;
import ps.center.control.manager.VoiceService;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.ui.dialog.SaveNotDialog;
import ps.center.control.ui.dialog.SaveVoiceDialog;
import ps.center.control.ui.dialog.ShareVoiceDialog;
import ps.center.control.ui.dialog.ShareVoiceMoreDialog;
import ps.center.control.ui.dialog.Time3Dialog;
import ps.center.control.ui.mine.TeachActivity;
import ps.center.control.ui.voice.EnvVoiceAdapter.EnvVoiceBean;
import ps.center.control.ui.voice.PeopleVoiceAdapter.PeopleVoiceBean;
import ps.center.control.utils.Log;
import ps.center.control.utils.LogUtils;
import ps.center.control.utils.TimeUtils;
import ps.center.control.utils.TimerUtils;
import ps.center.control.utils.ToastUtils;

/**
 * Screen for building a custom voice: recording controls, two grids of presets, pitch and speed
 * sliders, and save and share actions over the last transformed file.
 */
public class DiyVoiceActivity extends DiyVoiceActivityHttp {
    private ImageView mark;
    private TextView time;
    private Button save, send, start;
    private TextView man_btn, women_btn, help_btn;
    private SeekBar seekBar_pv, seekBar_tv;
    private RecyclerView env_voice_list;
    private TextView diy_voice_tv_num, diy_voice_pv_num;
    private RecyclerView people_voice_list;


    private PeopleVoiceAdapter peopleVoiceAdapter;
    private EnvVoiceAdapter envVoiceAdapter;

    private TextView select_voice_text;
    private ImageView select_voice_icon;

    /**
     * Shared recorder singleton; its status field tells the save, share and exit paths whether a
     * recording is still running.
     */
    private AudioRecorder audioRecorder;
    /**
     * Base name of the current recording, built from the current time; the same name is later
     * turned into the WAV path by FileUtil.
     */
    private String filename;

    private TimerUtils timer;
    /**
     * Last whole-second count reported by the timer, passed to the save dialog as the clip length.
     */
    private long voiceTimeS = 0;

    /**
     * Recording state: 0 idle, 1 recording, 2 recorded; the start button and finish() branch on
     * it.
     */
    private int inputVoiceStatus = 0;
    private int permissionStatus = 0;
    /**
     * WAV path of the finished recording; null means there is nothing to transform yet.
     */
    private String thisAudioPath;
    /**
     * Path of the last SoundTouch output; save and share stay disabled while it is null.
     */
    private String thisTurnVoicePath;

    /**
     * Slider values stored offset by 50, so progress 20 becomes 70; the same offset is used in the
     * voice beans.
     */
    private int pvStopNum = 50;
    private int tvStopNum = 50;

    /**
     * Selected voice preset holding the offset pitch (pv) and speed (tv); set to the first male
     * voice when the list loads.
     */
    private PeopleVoiceBean.DataBean.ManVoiceBean peopleVoice;
    /**
     * Selected background sound; stays null if the list arrives empty, and then no background is
     * mixed.
     */
    private EnvVoiceBean.DataBean envVoice;


    @Override
    protected int getLayout() {
        return R.layout.activity_diy_voice;
    }

    @Override
    protected void initView() {

        mark = findViewById(R.id.mark);
        time = findViewById(R.id.time);
        save = findViewById(R.id.save);
        send = findViewById(R.id.send);
        start = findViewById(R.id.start);
        man_btn = findViewById(R.id.man_btn);
        help_btn = findViewById(R.id.help_btn);
        seekBar_pv = findViewById(R.id.pv_seek);
        seekBar_tv = findViewById(R.id.tv_seek);
        women_btn = findViewById(R.id.women_btn);
        env_voice_list = findViewById(R.id.env_voice_list);
        diy_voice_tv_num = findViewById(R.id.diy_voice_tv_num);
        diy_voice_pv_num = findViewById(R.id.diy_voice_pv_num);


        select_voice_text = findViewById(R.id.select_voice_text);
        select_voice_icon = findViewById(R.id.select_voice_icon);
        people_voice_list = findViewById(R.id.people_voice_list);
    }

    /**
     * Sets up both 4-column grids with nested scrolling off so they scroll with the page, asks for
     * the preset lists, and builds the SoundPool.
     */
    @Override
    protected void initData() {
        peopleVoiceAdapter = new PeopleVoiceAdapter();
        people_voice_list.setLayoutManager(new GridLayoutManager(this, 4));
        people_voice_list.setAdapter(peopleVoiceAdapter);
        people_voice_list.setFocusable(false);
        people_voice_list.setFocusableInTouchMode(false);
        people_voice_list.setNestedScrollingEnabled(false);

        envVoiceAdapter = new EnvVoiceAdapter();
        env_voice_list.setLayoutManager(new GridLayoutManager(this, 4));
        env_voice_list.setAdapter(envVoiceAdapter);
        env_voice_list.setFocusable(false);
        env_voice_list.setFocusableInTouchMode(false);
        env_voice_list.setNestedScrollingEnabled(false);

        // The loads finish later in checkPeopleVoiceListResult and checkEnvVoiceListResult, which
        // fill the adapters and choose the default presets.
        checkPeopleVoiceList();
        checkEnvVoiceList();

        this.audioRecorder = AudioRecorder.getInstance();

        // A single stream means a newly played background sample takes the one stream slot instead
        // of layering over an old one.
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(1);
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(attrBuilder.build());
        soundPool = builder.build();
    }

    @Override
    protected void setListener() {

        // 返回
        findViewById(R.id.back_btn).setOnClickListener(v -> {
            finish();
        });

        // 点击男声
        man_btn.setOnClickListener(v -> {
            man_btn.setBackgroundResource(R.drawable.sex_btn_bg);
            women_btn.setBackgroundResource(0);
            peopleVoiceAdapter.setNewDataMan();
        });

        // 点击女声
        women_btn.setOnClickListener(v -> {
            women_btn.setBackgroundResource(R.drawable.sex_btn_bg);
            man_btn.setBackgroundResource(0);
            peopleVoiceAdapter.setNewDataWomen();
        });

        // 教学
        help_btn.setOnClickListener(v -> {
            startActivity(new Intent(this, TeachActivity.class));
        });

        // 保存
        save.setOnClickListener(v -> {
            // Saving is refused while recording and before any transformed file exists.
            if (audioRecorder.status == AudioRecorder.Status.STATUS_START) {
                ToastUtils.show(this, "正在录音");
            } else if (thisTurnVoicePath == null) {
                ToastUtils.show(this, "请先选择音效");
            } else {

                // Both players are stopped so nothing keeps playing behind the dialog.
                soundPool.stop(streamId);
                AudioPlayManager.getInstance().stopPlay();

                // Without a background selection no save dialog is shown, since its id is one of
                // the saved values.
                if (envVoice != null) {
                    new SaveVoiceDialog(this, thisTurnVoicePath, String.valueOf(envVoice.id), String.valueOf(voiceTimeS),  result -> {
                        // Marks the work as saved so finish() closes without the discard prompt,
                        // and tells other screens to refresh their voice list.
                        isSave = true;
                        DataChangeManager.get().change(Constant.REFRESH_WINDOW_MY_VOICE, "");
                    }).show();
                }
            }
        });


        // 分享
        send.setOnClickListener(v -> {
            // Same preconditions as saving: no active recording and a transformed file present.
            if (audioRecorder.status == AudioRecorder.Status.STATUS_START) {
                ToastUtils.show(this, "正在录音");
            } else if (thisTurnVoicePath == null) {
                ToastUtils.show(this, "请先选择音效");
            } else {

                soundPool.stop(streamId);
                AudioPlayManager.getInstance().stopPlay();

                // The dialog reports a share target type; the voice and its background asset path
                // go to VoiceService first, then the target app is launched.
                new ShareVoiceDialog(this, type -> {
                    // An empty string stands for no background, as in play().
                    String path = envVoice == null ? "" : VoiceAssets.getPath(String.valueOf(envVoice.id));
                    voiceService = new VoiceService();
                    voiceService.share(this, thisTurnVoicePath, path);
                    if (type.equals("qq")) {
                        try {
                            // QQ的包名
                            String QQPkgName = "com.tencent.mobileqq";
                            Intent intent = getPackageManager().getLaunchIntentForPackage(QQPkgName);
                            startActivity(intent);

                        } catch (Exception e) {
                            // If the launch intent is null or startActivity throws, the share is
                            // marked as not used and the user is told the app is missing.
                            voiceService.isU = false;
                            ToastUtils.show(this, "未安装应用");
                        }
                    } else if (type.equals("wx")) {
                        try {
                            // 微信包名
                            String wxPkgName = "com.tencent.mm";
                            Intent intent = getPackageManager().getLaunchIntentForPackage(wxPkgName);
                            startActivity(intent);

                        } catch (Exception e) {
                            voiceService.isU = false;
                            ToastUtils.show(this, "未安装应用");
                        }
                    } else {
                        // The worker thread only posts back to the UI thread, where the dialog
                        // listing other apps is shown; the chosen package name is launched the
                        // same way.
                        new Thread() {
                            @Override
                            public void run() {
                                runOnUiThread(() -> {
                                    new ShareVoiceMoreDialog(DiyVoiceActivity.this, appPackName -> {
                                        try {
                                            Intent intent = getPackageManager().getLaunchIntentForPackage(String.valueOf(appPackName));
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            voiceService.isU = false;
                                            ToastUtils.show(DiyVoiceActivity.this, "未安装应用");
                                        }
                                    }).show();
                                });
                            }
                        }.start();
                    }
                }).show();
            }
        });

        // 开始录音
        start.setOnClickListener(v -> {
            // Any playback is stopped before the start button changes state; a failure here is
            // logged and does not block recording.
            try {
            //关闭正在播放的音频
            soundPool.stop(streamId);
            AudioPlayManager.getInstance().stopPlay();
            } catch (Exception e) {
                Log.input.write("录音按钮的打断"+e.toString());
            }

            if (permissionStatus != 0) {
                checkPermission();
            } else {
                // Idle: builds a fresh timer, switches the button and blinking mark to recording,
                // and starts recording under a new time-based file name.
                if (inputVoiceStatus == 0) {
                    timer = new TimerUtils(timerCallback);
                    start.setBackgroundResource(R.drawable.diy_start_input_ing_bg);
                    start.setText("点击结束");

                    mark.clearAnimation();
                    mark.setImageResource(R.drawable.diy_voice_input_mark_green_bg);
                    mark.startAnimation(getAnimation());

                    timer.start();
                    inputVoiceStatus = 1;
                    filename = System.currentTimeMillis() + "_voice";
                    LogUtils.e("准备录音：" + filename);

                    audioRecorder.createDefaultAudio(filename);
                    audioRecorder.startRecord(null);

                } else if (inputVoiceStatus == 1) {

                    // A recording whose timer count is 1500 or less is thrown away and the screen
                    // returns to idle instead of recorded.
                    boolean verify = timer.time > 1500;
                    if (verify) {

                        // Only a running timer moves the state to recorded, so a second tap after
                        // the timer has stopped does nothing.
                        if (timer.run) {
                            start.setBackgroundResource(R.drawable.diy_start_input_over_bg);
                            start.setText("重新录制");
                            mark.clearAnimation();
                            mark.setImageResource(R.drawable.diy_voice_input_mark_rad_bg);
                            inputVoiceStatus = 2;

                            timer.stop();
                            audioRecorder.stopRecord();

                            // The recording path is published only after a 50 ms delay. Until then
                            // thisAudioPath stays null, so voice clicks and play() still answer
                            // "record first".
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                thisAudioPath = FileUtil.getWavFileAbsolutePath(filename);
                            }, 50);
                        }
                    } else {
                        // Short-recording path: stops the recorder and resets button, mark, clock
                        // and audio path to the idle state.
                        AudioPlayManager.getInstance().stopPlay();
                        timer.stop();
                        audioRecorder.stopRecord();
                        start.setBackgroundResource(R.drawable.diy_start_input_bg);
                        start.setText("开始录音");
                        mark.clearAnimation();
                        mark.setImageResource(R.drawable.diy_voice_input_mark_bg);
                        inputVoiceStatus = 0;
                        time.setText("00:00");
                        thisAudioPath = null;
                        ToastUtils.show(this, "录音时长太短");

                    }
                } else if (inputVoiceStatus == 2) {
                    // Recorded: a tap resets to idle and clears both the recording and the
                    // transformed path, so save and share stop working until a new clip is
                    // processed.
                    AudioPlayManager.getInstance().stopPlay();
                    start.setBackgroundResource(R.drawable.diy_start_input_bg);
                    start.setText("开始录音");
                    mark.clearAnimation();
                    mark.setImageResource(R.drawable.diy_voice_input_mark_bg);
                    inputVoiceStatus = 0;
                    time.setText("00:00");
                    thisAudioPath = null;
                    thisTurnVoicePath = null;
                }
            }
        });

        // 调整音调
        seekBar_pv.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 30 gives pvStopNum 80 while the label shows 30.
                pvStopNum = 50 + progress;
                diy_voice_pv_num.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // If no voice is selected yet, a bare bean takes both current slider values so
                // play() has pitch and speed to use.
                PeopleVoiceBean.DataBean.ManVoiceBean manVoiceBean = new PeopleVoiceBean.DataBean.ManVoiceBean();
                if (peopleVoice != null) {
                    peopleVoice.pv = pvStopNum;
                } else {
                    manVoiceBean.pv = pvStopNum;
                    manVoiceBean.tv = tvStopNum;
                    peopleVoice = manVoiceBean;
                }
                play();
            }
        });

        // 调整语速
        seekBar_tv.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same offset as pitch: progress 0 gives 50 and progress 30 gives 80.
                tvStopNum = 50 + progress;
                diy_voice_tv_num.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PeopleVoiceBean.DataBean.ManVoiceBean manVoiceBean = new PeopleVoiceBean.DataBean.ManVoiceBean();

                if (peopleVoice != null) {
                    // Only the speed is written to the selected bean here; its pitch keeps its
                    // stored value.
                    peopleVoice.tv = tvStopNum;
                } else {
                    manVoiceBean.pv = pvStopNum;
                    manVoiceBean.tv = tvStopNum;
                    peopleVoice = manVoiceBean;
                }
                play();
            }
        });

        // 人声选择
        peopleVoiceAdapter.setOnItemClickListener((adapter, view, position) -> {
                  // Voices can only be tried after a recording is published.
                  if (thisAudioPath == null) {
                    ToastUtils.show(this, "请先录音后尝试");
                    return;
                }
                // 会员检查
                if (position != 0 && !UserManager.userInfo.data.isVip) {
                    new Time3Dialog(this, (type) -> {
                        if (type.equals("submit")) {
                            PayManager.goPay(this);
                        }
                    }).show();
                    return;
                }




                // The bean from the adapter becomes the live selection, so later slider drags
                // change that list entry itself.
                peopleVoice = ((PeopleVoiceAdapter) adapter).getData().get(position);
                play();

                // setProgress fires onProgressChanged, which rewrites pvStopNum and tvStopNum from
                // the bean, so the next drag starts from this voice's values. The bean stores
                // values offset by 50, hence the subtraction.
                seekBar_pv.setProgress(peopleVoice.pv - 50);
                diy_voice_tv_num.setText(String.valueOf(peopleVoice.tv - 50));
                seekBar_tv.setProgress(peopleVoice.tv - 50);
                diy_voice_pv_num.setText(String.valueOf(peopleVoice.pv - 50));
                select_voice_text.setText(peopleVoice.title);
                Glide.with(this).load(peopleVoice.icon).into(select_voice_icon);

                List<PeopleVoiceBean.DataBean.ManVoiceBean> manVoice = ((PeopleVoiceAdapter) adapter).getData();
                // Exactly one item is marked selected, then the list is handed back to the adapter
                // to redraw the highlight.
                for (PeopleVoiceBean.DataBean.ManVoiceBean voiceBean : manVoice) {
                    voiceBean.select = false;
                }
                manVoice.get(position).select = true;
                peopleVoiceAdapter.setNewData(manVoice);
        });

        // 环境音选择
        envVoiceAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (thisAudioPath == null) {
                ToastUtils.show(this, "请先录音后尝试");
                return;
            }
            // 会员检查
            if (position != 0 && !UserManager.userInfo.data.isVip) {
                new Time3Dialog(this, (type) -> {
                    if (type.equals("submit")) {
                        PayManager.goPay(this);
                    }
                }).show();
                return;
            }

            // The background is set before play(), which loads it into the SoundPool.
            envVoice = ((EnvVoiceAdapter) adapter).getData().get(position);
            play();
            List<EnvVoiceBean.DataBean> envVoices = ((EnvVoiceAdapter) adapter).getData();
            for (EnvVoiceBean.DataBean voiceBean : envVoices) {
                voiceBean.select = false;
            }
            envVoices.get(position).select = true;
            envVoiceAdapter.setNewData(envVoices);
        });
    }


    /**
     * Needs both a recording and a voice preset; it starts the background sample, checks storage
     * permission, then runs the transform with the preset's pitch and speed.
     */
    public void play() {
        if (thisAudioPath == null || peopleVoice == null) {
            ToastUtils.show(this, "请先录音后尝试");
            return;
        }

        LogUtils.e("pv" + peopleVoice.pv + "tv" + peopleVoice.tv);

        // 判断是否需要加入环境音
        String path = envVoice == null ? "" : VoiceAssets.getPath(String.valueOf(envVoice.id));
        // An empty asset path means no environment entry, or one with no sound, so no background
        // sound is loaded.
        if (!path.equals("")) {
            // The current background stream is paused before a new sample loads into the pool.
            soundPool.pause(streamId);
            AssetFileDescriptor fileDescriptor = null;
            try {
                fileDescriptor = getAssets().openFd(path);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    soundId = soundPool.load(fileDescriptor, 1);
                    // The listener plays whatever soundId currently holds, which is the sample
                    // loaded just above, once loading succeeds (status 0); pause and stop use the
                    // stream id that play gives.
                    soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                        if (status == 0) {
                            streamId = soundPool.play(soundId, 0.5f, 0.5f, 1, 0, 1);
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // 这边就直接开始合成
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without read permission the request is shown and nothing is transformed; the user
            // has to trigger play() again after granting.
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, 200);
                return;
            }
        }

        String in = thisAudioPath;
        // Each run writes to the same fixed file, replacing the earlier result.
        String out = getFilesDir() + "/my_audios/temp_sound.wav";

        // The output folder is created on first use so SoundTouch has somewhere to write.
        File outDir = new File(getFilesDir() + "/my_audios/");
        if(!outDir.exists()) {
            boolean re = outDir.mkdirs();
            LogUtils.e("创建输出文件夹："+re);
        }
        LogUtils.e("in=" + in);
        LogUtils.e("out=" + out);

        // pv and tv are passed still offset by 50; processVoice maps them to SoundTouch values.
        processVoice(peopleVoice.pv, peopleVoice.tv, in, out);

    }

    /**
     * 执行SoundTouch变声
     */
    public void processVoice(double pitchValue, double speedValue,
                             String in, String out) {

        LogUtils.e("进入变声");
        try {
            // The task is built and started on a new thread, and its result callback is moved back
            // to the UI thread before touching views or fields.
            new Thread(() -> {
                SoundTouchProcessTask task = new SoundTouchProcessTask(path -> {
                    runOnUiThread(() -> {
                        // Recording the output path is what enables save and share.
                        thisTurnVoicePath = path;
                        LogUtils.e("变声路径" + thisTurnVoicePath);
                        AudioPlayManager.getInstance().startPlay(this, Uri.fromFile(new File(path)), new IAudioPlayListener() {
                            @Override
                            public void onStart(Uri uri) {
                            }

                            @Override
                            public void onStop(Uri uri) {
                                // The background stream ends when voice playback stops or
                                // completes, so the two end together.
                                soundPool.stop(streamId);
                            }

                            @Override
                            public void onComplete(Uri uri) {
                                soundPool.stop(streamId);
                            }
                        });
                    });
                });

                SoundTouchProcessTask.Parameters params = new SoundTouchProcessTask.Parameters();
                params.inFileName = in;
                params.outFileName = out;
                // Tempo is tv × 0.01 × 2: tv 50 gives 1.0 (normal speed), tv 100 gives 2.0, and tv
                // 3 gives 0.06, raised to the 0.1 floor.
                float sizeRate = 0.01f;
                float minSS = 2;
                float minPS = 0.24f;
                params.tempo = (float) speedValue * sizeRate * minSS;
                if(params.tempo < 0.1f) params.tempo = 0.1f;

                // Pitch is (pv − 50) × 0.24 above 50, else −12 + pv × 0.24: pv 100 gives 12, pv 50
                // gives 0, pv 0 gives −12, so the range is symmetric around 50.
                if(pitchValue > 50) {
                    float value = (float) (pitchValue - 50);
                    params.pitch = 0 + value * minPS;
                }else{
                    params.pitch = -12 + (float) pitchValue * minPS;
                }

                task.execute(params);
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 网络请求
     */

    // 人声列表任务结果回收
    @Override
    public void checkPeopleVoiceListResult(PeopleVoiceBean result) {
        // The adapter keeps the whole bean and shows the male list, matching the first voice
        // chosen as default below.
        peopleVoiceAdapter.setBean(result.data);
        peopleVoiceAdapter.setNewDataMan();
        peopleVoice = result.data.manVoice.get(0);
    }

    // 环境音列表
    @Override
    public void checkEnvVoiceListResult(EnvVoiceBean result) {
        // Null or empty data leaves envVoice as it was, so play() runs without a background.
        envVoiceAdapter.setNewData(result.data);
        if (result.data == null || result.data.size() == 0) {
        } else {
            envVoice = result.data.get(0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkPermission();
        // On returning to this screen, for example from a share target app, any share VoiceService
        // still has running is stopped.
        if (voiceService != null) voiceService.shareStop();
    }

    /**
     * On Android M and later this asks for recording and wake lock permissions each time it runs;
     * on older versions it only shows a reminder toast.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 申请录音与唤醒锁权限
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK}, 200);
        } else {
            ToastUtils.show(this, "请开启录音权限");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both requested permissions must be granted; requests with fewer than two results are
        // ignored.
        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            permissionStatus = 0;
        }

    }

    /**
     * Fades the mark from full to no opacity in 400 ms and back, without end, to give a blink
     * during recording.
     */
    public AlphaAnimation getAnimation() {
        AlphaAnimation anima = new AlphaAnimation(1, 0);
        anima.setDuration(400);
        anima.setRepeatMode(Animation.REVERSE);
        anima.setRepeatCount(Animation.INFINITE);
        return anima;
    }



    private TimerUtils.Callback timerCallback = new TimerUtils.Callback() {
        @Override
        public void s(long s) {
            // Each second updates the mm:ss clock and the clip length later handed to the save
            // dialog.
            time.setText(TimeUtils.s_to_mm_ss_time((int) s));
            voiceTimeS = s;
        }

        @Override
        public void ms(long ms) {

        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops both voice playback and the background stream.
        AudioPlayManager.getInstance().stopPlay();
        soundPool.stop(streamId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recorder and SoundPool; the pool cannot be used after this.
        exitPlay();
    }

    private boolean isSave = false;

    @Override
    public void finish() {
        // Saved work, idle and recording states close at once; only an unsaved recorded clip asks
        // for confirmation first.
        if (isSave) {
            super.finish();
        } else {
            if (inputVoiceStatus == 1 || inputVoiceStatus == 0) {
                super.finish();
            } else {
                // The screen closes only when the dialog calls back.
                new SaveNotDialog(this, result -> {
                    super.finish();
                }).show();
            }
        }
    }

    /**
     * Stops a running recording, releases the recorder, stops the timer flag and releases the
     * SoundPool; any exception is logged so closing the screen goes on.
     */
    private void exitPlay() {
        try {
            if(audioRecorder != null) {
                if(audioRecorder.status == AudioRecorder.Status.STATUS_START) {
                    audioRecorder.stopRecord();
                    audioRecorder.release(true);
                }
            }

            if(audioRecorder != null) {
                audioRecorder.release(true);
            }

            // Clearing run also makes the start button's stop branch skip its state change.
            if(timer != null) timer.run =false;

            soundPool.stop(streamId);
            soundPool.release();
        }catch (Exception e) {
            Log.input.write("捕获到退出自制语音时异常："+e.toString());
        }
    }

    ////// 环境音
    SoundPool soundPool;
    /**
     * Id of the last loaded background sample, played by the load-complete listener.
     */
    int soundId =1;
    /**
     * Stream id from the last background play, used for every pause and stop call.
     */
    int streamId;


    /**
     * Created anew for each share; onStart uses it to stop that share.
     */
    VoiceService voiceService;

}
