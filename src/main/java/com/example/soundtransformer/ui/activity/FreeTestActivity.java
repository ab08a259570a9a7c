/*
 * Records a voice clip while the round button is held, then plays it back through a SoundTouch
 * voice effect picked with the left or right option. Press and release both go through
 * downUpControl. It drives a 61-second count-up timer, the button and wave GIFs and the blinking
 * red dot. A release keeps the clip only when time_duration exceeds 1000 ms. The kept path from
 * stopRecord goes into lastRecordFile, and iv_play replaces the hold button. iv_play then toggles
 * playback of that file, with a countdown over the recorded length. The timer field, time_duration
 * and isPlaying are shared by the recording and playback paths.
 */
package com.example.soundtransformer.ui.activity;

import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.soundtransformer.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.utils.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.smp.soundtouchandroid.SoundStreamAduioRecorder;
import com.smp.soundtouchandroid.SoundTouch;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class FreeTestActivity extends BaseActivity {

    private GifImageView btn;
    private SoundTouch soundTouch;
    SoundStreamAduioRecorder soundTouchRec;
    TextView tv_status;
    private LinearLayout view_before;
    private LinearLayout view_after;
    TextView time2;
    /**
     * Length of the last recording in milliseconds, advanced on each recording tick and reused as
     * the playback countdown length.
     */
    long time_duration;
    /**
     * One timer serves both recording (counting up) and playback (counting down); whichever was
     * started last is the one cancelled.
     */
    private CountDownTimer timer;
    private View view_red;
    ImageView iv_play;
    private TextView tv_before1;
    private TextView tv_before2;
    GifDrawable drawable_iv_after_bolang;
    /**
     * True only while iv_play has started playback; reset by the playback callback, the pause
     * branch and a new press.
     */
    boolean isPlaying = false;
    private GifDrawable drawable_btn;
    private GifImageView iv_after_bolang;
    private ImageView iv_bg1;
    private ImageView iv_bg2;
    private RelativeLayout ll_left;
    private RelativeLayout ll_right;
    private ImageView btn_back;

    @Override
    protected int getLayout() {

        return R.layout.activity_free_test;
    }

    @Override
    protected void initView() {
        btn = findViewById(R.id.btn);
        tv_status = findViewById(R.id.tv_status);
        view_before = findViewById(R.id.view_before);
        view_after = findViewById(R.id.view_after);
        time2 = findViewById(R.id.time2);
        view_red = findViewById(R.id.view_red);
        iv_play = findViewById(R.id.iv_play);
        tv_before1 = findViewById(R.id.tv_before1);
        tv_before2 = findViewById(R.id.tv_before2);
        iv_after_bolang = findViewById(R.id.iv_after_bolang);
        iv_bg1 = findViewById(R.id.iv_bg1);
        iv_bg2 = findViewById(R.id.iv_bg2);
        ll_left = findViewById(R.id.ll_left);
        ll_right = findViewById(R.id.ll_right);
        btn_back = findViewById(R.id.btn_back);

        // The recorder is given this same SoundTouch object, so the pitch and tempo set on
        // soundTouch here and in the ll_left/ll_right listeners are the settings it holds.
        soundTouch = new SoundTouch(0, 2, 1, 2, 1.0f, 1.0f);
        soundTouchRec = new SoundStreamAduioRecorder(this, soundTouch);
        // Both GIFs are stopped at start and run only while recording or playing; the casts expect
        // the layout to put GifDrawables in these views.
        drawable_btn = (GifDrawable) btn.getDrawable();
        drawable_btn.stop();
        drawable_iv_after_bolang = (GifDrawable) iv_after_bolang.getDrawable();
        drawable_iv_after_bolang.stop();
        // Starts on the left effect: iv_bg1 shown, pitch lowered 8 semitones, no tempo change, the
        // same as the ll_left listener.
        iv_bg1.setVisibility(View.VISIBLE);
        iv_bg2.setVisibility(View.GONE);
        soundTouch.setPitchSemi(-8);
        soundTouch.setTempoChange(0);
        // Recording and storage access are requested up front; any outcome short of all three
        // granted closes the screen.
        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO")
                .permission("android.permission.READ_EXTERNAL_STORAGE")
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is false when only some permissions were granted; the screen is then
                        // closed rather than used with partial access.
                        if (!all) {
                            finish();
                            ToastUtils.show(FreeTestActivity.this,"获取部分权限成功，但部分权限未正常授予");
                            return;
                        }

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never marks a permanent denial, which can only be undone from the system
                        // settings page opened next.
                        if (never) {
                            ToastUtils.show(FreeTestActivity.this,"被永久拒绝授权，请手动授予");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(FreeTestActivity.this, permissions);
                            finish();
                        } else {
                            ToastUtils.show(FreeTestActivity.this,"获取权限失败");
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void setListener() {

        btn.setOnTouchListener(new View.OnTouchListener() {
            private float startX;
            private float startY;
            private float offsetX;
            private float offsetY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning true on ACTION_DOWN keeps this view receiving the ACTION_UP or
                        // ACTION_CANCEL of the same gesture.
                        downUpControl(1);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture ends the recording the same way a release does.
                        downUpControl(2);
                        break;
                    case MotionEvent.ACTION_UP:
                        downUpControl(2);
                        return true;
                }
                return true;
            }
        });

        iv_play.setOnClickListener(view -> {
            if (!isPlaying) {
                iv_play.setImageResource(R.mipmap.img_free_pause);
                // Any earlier playback is stopped before a new one starts on the saved recording.
                soundTouchRec.stopPlay();
                // getFileToPlay returns lastRecordFile, which is set only after a kept recording;
                // iv_play only becomes visible at that same point.
                soundTouchRec.startPlay(getFileToPlay(), new SoundStreamAduioRecorder.ChangeS() {
                    @Override
                    public void chages() {
                        // The recorder calls this back for the current playback; it resets
                        // isPlaying and stops recording and playback, and posts the view changes
                        // with runOnUiThread so they run on the main thread.
                        isPlaying = false;
                        soundTouchRec.stopRecord();
                        soundTouchRec.stopPlay(false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_status.setText("点击播放");
                                drawable_iv_after_bolang.stop();
                                iv_play.setImageResource(R.mipmap.img_free_play);
                            }
                        });

                    }
                });
                tv_status.setText("点击暂停");
                isPlaying = true;
                drawable_iv_after_bolang.start();
                view_before.setVisibility(View.VISIBLE);
                view_after.setVisibility(View.GONE);
                // Counts down from the recorded length in one-second steps so time2 shows the time
                // left; onFinish puts the full length back.
                timer = new CountDownTimer(time_duration, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        time2.setText(DiyVoiceActivity.timeParse(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        time2.setText(DiyVoiceActivity.timeParse(time_duration));
                    }
                };
                timer.start();
            } else {
                // Pause branch: stops playback and the countdown and shows the full length again.
                soundTouchRec.stopPlay();
                iv_play.setImageResource(R.mipmap.img_free_play);
                isPlaying = false;
                tv_status.setText("点击播放");
                timer.cancel();
                time2.setText(DiyVoiceActivity.timeParse(time_duration));
                drawable_iv_after_bolang.stop();
            }
        });

        // Left option: pitch down 8 semitones at normal tempo.
        ll_left.setOnClickListener(view -> {
            iv_bg1.setVisibility(View.VISIBLE);
            iv_bg2.setVisibility(View.GONE);
            soundTouch.setPitchSemi(-8);
            soundTouch.setTempoChange(0);
        });

        // Right option: pitch up 10.93 semitones with tempo change 100, both set on the shared
        // soundTouch.
        ll_right.setOnClickListener(view -> {
            iv_bg1.setVisibility(View.GONE);
            iv_bg2.setVisibility(View.VISIBLE);
            soundTouch.setPitchSemi(10.93f);
            soundTouch.setTempoChange(100);
        });

        btn_back.setOnClickListener(view -> finish());
    }

    /**
     * p is 1 for a press and any other value for a release. A press resets time_duration and
     * starts recording, the GIFs and the dot blink. A release keeps the clip only above 1000 ms.
     */
    private void downUpControl(int p) {
        if (p == 1) {
            time_duration = 0;
            view_before.setVisibility(View.GONE);
            view_after.setVisibility(View.VISIBLE);
            tv_status.setText("松开结束");
            // Counts up: elapsed = 61000 - millisUntilFinished, so with 58000 ms left time2 and
            // time_duration show 3000 ms; onFinish after 61000 ms forces the same stop as a
            // release.
            timer = new CountDownTimer(61000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    time2.setText(DiyVoiceActivity.timeParse(61000 - millisUntilFinished));
                    time_duration = 61000 - millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    ToastUtils.show(FreeTestActivity.this,"最长录音时间为60s");
                    downUpControl(2);
                }
            };
            timer.start();
            soundTouchRec.startRecord();
            drawable_btn.start();
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(500);
            // INFINITE repeats forever, and REVERSE fades view_red in and out until
            // clearAnimation runs on release.
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            view_red.setAnimation(alphaAnimation);
            // A new recording clears any playback state held in isPlaying.
            isPlaying = false;
            drawable_iv_after_bolang.start();
        } else {
            // time_duration only moves on timer ticks, so a quick tap leaves it at or below 1000
            // and takes the discard branch. Example: released at 3000 it shows 音效时长:3s, and 2500
            // would show 2s through integer division.
            if (time_duration > 1000) {
                view_before.setVisibility(View.VISIBLE);
                view_after.setVisibility(View.GONE);
                tv_before1.setText("录音完成");
                tv_before2.setText("音效时长:" + time_duration / 1000 + "s");
                timer.cancel();
                tv_status.setText("点击播放");
                // This path is what iv_play later plays.
                lastRecordFile = soundTouchRec.stopRecord();
                iv_play.setVisibility(View.VISIBLE);
                // Nothing in this screen shows btn again, so after a kept recording a new one
                // needs the screen reopened.
                btn.setVisibility(View.GONE);
                view_red.clearAnimation();
                view_red.setVisibility(View.GONE);
            } else {
                view_before.setVisibility(View.VISIBLE);
                view_after.setVisibility(View.GONE);
                tv_status.setText("长按录音");
                timer.cancel();
                // A too-short recording is stopped and its result dropped; btn stays visible for
                // another try.
                soundTouchRec.stopRecord();
                view_red.clearAnimation();
                time2.setText("00:00");
                ToastUtils.show(this,"请最少录制1秒");

            }
            // Both GIFs stop on either branch of a release.
            drawable_btn.stop();
            drawable_iv_after_bolang.stop();
        }

    }

    /**
     * Null until a recording longer than 1000 ms is kept.
     */
    private String lastRecordFile;

    protected String getFileToPlay() {
        return lastRecordFile;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null until the first press or play, hence the check.
        if (timer!=null)
            timer.cancel();
        soundTouchRec.stopPlay();
    }

    @Override
    protected void initData() {

    }
}
