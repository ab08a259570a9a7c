/*
 * Plays a local audio file whose path, name, size and duration arrive as intent extras, with a
 * seek bar and elapsed and total time labels. initView fills the labels and calls playMethod,
 * which builds a MediaPlayer and prepares it asynchronously; onPrepared sets canPlay, and only
 * after that do the play button and seek-bar release drive the player instead of re-preparing or
 * showing a toast. startMediaPlayer and stopTouch share isPlay and a Timer that copies the player
 * position into the seek bar every 50 ms. On completion the player is released and a new one is
 * prepared so the clip can play again; onDestroy cancels the timer and releases the player.
 */
package com.example.soundtransformer.ui.activity;

import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.soundtransformer.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.BaseDialog;
import com.example.soundtransformer.ui.dialog.ColorLoadingDialog;
import ps.center.control.utils.ToastUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VoicePlayActivity extends BaseActivity {

    private ImageView iv_play, btn_back;
    private TextView title, btn, name, size, tv_start, tv_end;
    private SeekBar seekBar;
    private Timer timer;
    /**
     * Treated as milliseconds: it becomes the seek bar maximum, and the timers set progress from
     * MediaPlayer positions, which are milliseconds.
     */
    private int duration = 0;

    /**
     * isPlay records whether the last action started playback, canPlay is true from onPrepared
     * until completion, and isSeekBar is true while a finger is on the seek bar.
     */
    private boolean isPlay = false, canPlay = false, isSeekBar = false;
    private String url;
    private MediaPlayer mediaPlayer;

    @Override
    protected int getLayout() {
        return R.layout.activity_voice_play;
    }

    @Override
    protected void initView() {
        iv_play = findViewById(R.id.iv_play);
        title = findViewById(R.id.title);
        btn_back = findViewById(R.id.btn_back);
        seekBar = findViewById(R.id.seekBar);
        btn = findViewById(R.id.btn);
        name = findViewById(R.id.name);
        size = findViewById(R.id.size);
        tv_start = findViewById(R.id.tv_start);
        tv_end = findViewById(R.id.tv_end);

        title.setText("预览");
        name.setText(getIntent().getExtras().getString("name"));
        size.setText(getIntent().getExtras().getString("size"));
        duration = getIntent().getExtras().getInt("duration");
        // With the maximum equal to the duration, a progress value is a player position and can go
        // straight to seekTo.
        seekBar.setMax(duration);
        url = getIntent().getExtras().getString("url");

        String end_time = "00:00";
        // A zero or missing duration leaves the end label at "00:00" instead of formatting it.
        if (duration > 0) {
            end_time = timeParse(duration);
        }

        tv_start.setText("00:00");
        tv_end.setText(end_time);

        // Preparation starts as soon as the screen opens; if the file does not exist, playMethod
        // returns early and mediaPlayer stays null.
        playMethod(new File(url));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(view -> finish());
        // The dialog reports back through call, and only the value "finish" closes this screen.
        btn.setOnClickListener(view -> new ColorLoadingDialog(VoicePlayActivity.this, new BaseDialog.Call() {
            @Override
            public void call(Object val) {
                if (val.equals("finish")) {
                    finish();
                }
            }
        }).show());

        iv_play.setOnClickListener(view -> {
            // Before onPrepared has fired, a tap starts another preparation instead of playback.
            if (!canPlay) {
                playMethod(new File(url));
            } else {
                startMediaPlayer();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A progress of 0 is skipped; completion resets the start label itself.
                if (progress != 0) {
                    // While playing, the label follows the real player position; otherwise, as
                    // during a drag, it follows the thumb.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        int i = mediaPlayer.getCurrentPosition();
                        tv_start.setText(timeParse(i));
                    } else {
                        tv_start.setText(timeParse(progress));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses for the drag, and stopTouch resumes it on release.
                if (canPlay) mediaPlayer.pause();
                isSeekBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekBar = false;
                int i = seekBar.getProgress();
                stopTouch(i);
            }
        });
    }

    /**
     * Toggles between start and pause. Each start replaces the Timer with a new one that copies the
     * player position into the seek bar every 50 ms, except while the user is dragging.
     */
    public void startMediaPlayer() {
        if (url != null) {
            if (!isPlay) {
                isPlay = true;
                iv_play.setImageResource(R.mipmap.img_voice_pause);
                mediaPlayer.start();
                if (timer != null) timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!isSeekBar) {
                            seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        }
                    }
                }, 0, 50);
            } else {
                mediaPlayer.pause();
                isPlay = false;
                iv_play.setImageResource(R.mipmap.img_voice_paly);
            }
        } else {
            ToastUtils.show(VoicePlayActivity.this, "文件错误，请退出页面，重新尝试");
        }
    }

    /**
     * Seeks to the released position and leaves the player playing. When playback was stopped, it
     * starts it and replaces the Timer, whose task only updates the bar while the player is
     * playing. When isPlay is still true because the drag only paused it, start is called again
     * and the running timer is kept.
     */
    public void stopTouch(int i){

        if (!canPlay) {
            ToastUtils.show(getApplicationContext(), "正在加载资源");
            return;
        }

        mediaPlayer.seekTo(i);
        if (!isPlay) {
            isPlay = true;
            iv_play.setImageResource(R.mipmap.img_voice_pause);
            mediaPlayer.start();
            if (timer != null) timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    }
                }
            }, 0, 50);
        } else {
            isPlay = true;
            mediaPlayer.start();
        }
    }

    /**
     * Formats milliseconds as zero-padded minutes and rounded seconds; for example, 125400 gives
     * minute 2 and remainder 5400, which rounds to second 5, so the result is "02:05". Minutes of
     * 10 or more are not padded, so 600000 gives "10:00".
     */
    public static String timeParse(long duration) {
        String time = "";
        long minute = duration / 60000;
        long seconds = duration % 60000;
        long second = Math.round((float) seconds / 1000);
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

    public void playMethod(File file) {
        // A missing file returns before a player is created, so canPlay stays false and taps keep
        // retrying.
        if (!file.exists()) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file + "");
            // prepareAsync returns at once; readiness is reported later through the
            // OnPreparedListener set below.
            mediaPlayer.prepareAsync();
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The finished player is torn down completely before a fresh one is prepared,
                    // and its timer stops so it no longer polls it.
                    if (timer != null) {
                        timer.cancel();
                    }
                    mp.reset();
                    mp.release();
                    // isPlay is cleared so the next tap in startMediaPlayer starts playback
                    // instead of pausing; canPlay waits for the fresh player to be prepared.
                    isPlay = false;
                    canPlay = false;
                    iv_play.setImageResource(R.mipmap.img_voice_paly);
                    seekBar.setProgress(0);
                    tv_start.setText("00:00");
                    // prepare a fresh player so the clip can be played again
                    playMethod(new File(url));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // From here on, the play button and seek release use this player directly.
                canPlay = true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before release so its task does not poll a released player.
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
