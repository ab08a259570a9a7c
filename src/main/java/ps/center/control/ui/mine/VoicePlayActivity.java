/*
 * Plays one audio file picked in the upload list, with a play/pause button and a seek bar counted
 * in milliseconds. initView reads the name, size text, duration and path from the intent extras.
 * It sets the bar's range to the duration and starts async preparation through playMethod; canPlay
 * becomes true only when onPrepared runs. startMediaPlayer toggles between play and pause and
 * starts a 50 ms timer that copies the player's position into the bar, while isSeekBar holds the
 * timer back during a drag, and stopTouch seeks and resumes when the drag ends. When playback
 * completes, the player is released and a new one is prepared from the same path so it can play
 * again.
 */
package ps.center.control.ui.mine;

import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import ps.center.control.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.BaseDialog;
import ps.center.control.ui.dialog.ColorLoadingDialog;
import ps.center.control.utils.ToastUtils;

/**
 * 音频播放
 */

public class VoicePlayActivity extends BaseActivity {
    private TextView title, btn,size,name;
    private ImageView btn_back, iv_play;
    private SeekBar seekBar;
    private TextView tv_start,tv_end;
    private MediaPlayer mediaPlayer;
    /**
     * Total length in ms from the intent, used as the bar's max and for the end-time text.
     */
    private int duration = 0;
    private Timer timer;
    /**
     * True once play was last asked for, false after pause or completion. canPlay separately
     * tracks whether the current player has finished preparing.
     */
    private boolean isPlay = false;
    private String url;
    private boolean canPlay=false;
    private boolean isSeekBar = false;//进度条的拖动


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
        // This screen needs the four extras that UploadMaterialActivity puts on its intent.
        this.duration = getIntent().getExtras().getInt("duration");//毫秒
        seekBar.setMax(duration);
        url = getIntent().getExtras().getString("url");

        String end_time = "00:00";
        // A duration of 0 or less keeps "00:00" as the end time.
        if (duration > 0) {
            end_time = timeParse(duration);
        }
        tv_start.setText("00:00");
        tv_end.setText(end_time);
        playMethod(new File(url));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        btn_back.setOnClickListener(v -> {
            finish();
        });
        btn.setOnClickListener(v -> {
            ColorLoadingDialog dialog = new ColorLoadingDialog(this, new BaseDialog.Call() {
                @Override
                public void call(Object object) {
                    if (object.equals("finish")){
                        finish();
                    }
                }
            });
            dialog.show();
        });
        // Before preparation finishes, a tap starts another preparation on a new player instead of
        // playing.
        iv_play.setOnClickListener(v -> {
            if (canPlay == false) {
                playMethod(new File(url));
            } else {
                startMediaPlayer();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 leaves the start-time text as it is. While playing, the text shows
                // the player's own position; while paused, it shows the dragged value.
                if (progress !=0 ) {
                    //判断播放器是否存在 并且是否正在播放
                    if ((mediaPlayer != null && mediaPlayer.isPlaying()) ) {
                        int position = mediaPlayer.getCurrentPosition();//还没拖动，在播放的
                        tv_start.setText(timeParse(position));
                    }else {
                        //如果是暂停状态
                        tv_start.setText(timeParse(progress));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses for the drag so the timer does not move the thumb under the
                // finger; stopTouch resumes it. Without a prepared player there is nothing to pause.
                if (canPlay) {
                    mediaPlayer.pause();
                }
                isSeekBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekBar = false;
                // The bar's max is the duration, so its progress is already in ms and can go
                // straight to seekTo.
                int posi = seekBar.getProgress();//拖动完了
                stopTouch(posi);
            }
        });

    }

    /**
     * Reached from the play button only once canPlay is true. Each call flips between starting and
     * pausing, and swaps the icon to match.
     */
    public void startMediaPlayer() {
        if (url != null) {
            if (isPlay == false){
                isPlay = true;
                iv_play.setImageResource(R.mipmap.img_voice_pause);
                mediaPlayer.start();//开始播放
                //TimerTask任务
                if (timer != null){
                    timer.cancel();
                }
                timer = new Timer();
                // The task runs on the Timer's own thread every 50 ms, starting at once, and skips
                // the update while the user drags.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!isSeekBar){
                            seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        }
                    }
                }, 0, 50);
            }else {
                mediaPlayer.pause();//暂停
                isPlay = false;
                iv_play.setImageResource(R.mipmap.img_voice_paly);
            }
        } else {
            ToastUtils.show(VoicePlayActivity.this, "文件错误，请退出页面，重新尝试");
        }
    }

    /**
     * Needs a prepared player, else it only shows a toast. If paused, it seeks, then starts
     * playback and a new timer as startMediaPlayer does. If play was on (paused only for the
     * drag), start resumes it.
     */
    public void stopTouch(int posi) {
        if (!canPlay) {
            ToastUtils.show(getApplicationContext(), "正在加载资源");
            return;
        }
        mediaPlayer.seekTo(posi);//拖动的情况
        if (isPlay == false){
            isPlay = true;
            iv_play.setImageResource(R.mipmap.img_voice_pause);
            mediaPlayer.start();//开始播放
            if (timer != null){
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    //播放器存在且正在播放时才更新进度
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    }
                }
            }, 0, 50);
        }else {
            isPlay = true;
            mediaPlayer.start();//开始播放
        }
    }

    //把毫秒换算成分钟
    public static String timeParse(long duration) {
        // Formats ms as mm:ss with seconds rounded to the nearest one. Example: 125400 ms gives
        // minute 2 and 5400 ms, which is 5.4 s, so 5 and "02:05". 59600 ms rounds to 60 s and
        // becomes "01:00". Minutes above 99 print all their digits.
        String time = "";
        long minute = duration / 60000;//分
        long seconds = Math.round((duration % 60000) / 1000f);//秒,四舍五入
        // 59.5 s or more rounds up to a whole minute.
        if (seconds == 60) {
            minute++;
            seconds = 0;
        }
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

    /**
     * A missing file returns at once and keeps the current player. Otherwise a new player is
     * prepared async, and canPlay is set by the prepared listener.
     */
    public void playMethod(File file){
        if (!file.exists()){
            return ;
        }
        mediaPlayer = new MediaPlayer();
        try {
            // Joining the File with "" gives its path string.
            mediaPlayer.setDataSource(file + "");
            //设置异步准备
            mediaPlayer.prepareAsync();
            //不循环播放
            mediaPlayer.setLooping(false);
            //判断播放完毕(不能循环)
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // 播放完毕，释放后重新加载
                    mp.reset();
                    // The finished player is released and a fresh one is prepared from the same
                    // url, so play can start again once it is prepared.
                    mp.release();
                    isPlay = false;
                    // Stays false until the new player from the playMethod call below reports
                    // prepared.
                    canPlay = false;
                    if (timer != null){
                        timer.cancel();
                    }
                    iv_play.setImageResource(R.mipmap.img_voice_paly);

                    seekBar.setProgress(0);
                    tv_start.setText("00:00");
                    playMethod(new File(url));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        //准备完成后才可播放
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                canPlay = true;
            }
        });
    }


    /**
     * The timer is cancelled first so its task stops reading the player, then the player is reset
     * and released.
     */
    @Override
    protected void onDestroy() {
        if (timer != null){
            timer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();//释放Mediaplay对象
        }
        super.onDestroy();
    }
}
