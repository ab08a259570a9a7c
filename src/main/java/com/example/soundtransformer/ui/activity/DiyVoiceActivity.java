/*
 * Records a voice take while a press-and-hold button is held, then replays it through SoundTouch
 * with pitch and tempo read from two seek bars, optionally looping a downloaded background track
 * alongside it. Preset voice tiles set both seek values at once, and background tiles set the
 * track URL; both restart playback through playVoice. The handlers share save_code1, save_code2,
 * save_path, save_bgm_path, isPlaying and isHave, so each one reads what the others last wrote.
 * Saving stores path, codes, track URL, name and length as JSON through GsonControlUtils. For
 * non-VIP users, any tile other than "正常" or "原声" opens a pay dialog, and a user-info change
 * rebuilds the preset list.
 */
package com.example.soundtransformer.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.soundtransformer.R;
import ps.center.control.ui.BaseActivity;
import ps.center.control.ui.BaseDialog;
import com.example.soundtransformer.bean.BgmBean;
import com.example.soundtransformer.bean.DiySaveBean;
import com.example.soundtransformer.bean.MyAllVoiceBean;
import com.example.soundtransformer.http.Http;
import com.example.soundtransformer.http.HttpLibResult;
import ps.center.control.manager.UserManager;
import ps.center.control.ui.word2voice.Word2VoiceChooseActivity.SettingModel;
import com.example.soundtransformer.ui.dialog.BeforePayDialog;
import com.example.soundtransformer.ui.dialog.SaveBackDialog;
import com.example.soundtransformer.ui.dialog.SaveWordVoiceDialog;
import ps.center.control.pos.DataChanger.DataChangeCallBack;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeManager;
import com.example.soundtransformer.utils.GsonControlUtils;
import com.example.soundtransformer.utils.MediaPlayerUtils;
import ps.center.control.utils.ToastUtils;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.smp.soundtouchandroid.SoundStreamAduioRecorder;
import com.smp.soundtouchandroid.SoundTouch;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DiyVoiceActivity extends BaseActivity implements DataChangeCallBack {

    /**
     * Path returned by stopRecord for the last take that passed the one-second minimum;
     * getFileToPlay returns it, and it stays null until the first such take.
     */
    private String lastRecordFile;
    private RecyclerView rv1,rv2;
    private ImageView btn_back,iv_play,iv_choose;
    private GifImageView btn,iv_after_bolang;
    private CountDownTimer timer;
    private GifDrawable drawable_btn;
    private LinearLayout view_before,view_after,ll_bottom,ll_control;
    private TextView time1,time2,title,tv_btn_status,seek1_num,seek2_num,tv_reset,tv_choose,tv_save;
    private NestedScrollView scroll;
    private Adapter adapter;
    private Adapter1 adapter1;
    private View view_red;
    /**
     * isPlaying makes playVoice act as a toggle, so callers that want a fresh start set it to
     * false first; isHave is true once a take is kept and makes finish ask before leaving.
     */
    private boolean isPlaying=false,isHave=false;


    /**
     * Set to the take path on release and again from getFileToPlay in playVoice; reset clears it
     * to "".
     */
    public String save_path="";
    private SoundTouch soundTouch;
    private SoundStreamAduioRecorder soundTouchRec;
    /**
     * save_code1 is the pitch seek value, where 1000 is neutral and each 100 is one semitone;
     * save_code2 is the tempo value, neutral at 5000, with 100 per unit passed to setTempoChange.
     * duration holds elapsed milliseconds from the last timer tick.
     */
    public int save_code1=1000,save_code2=5000,duration;
    private SeekBar seekBar1, seekBar2;
    private TextView tv_1,tv_2;
    /**
     * An empty string means no background track, and playVoice then stops the media player instead
     * of starting one.
     */
    public String save_bgm_path="";
    public String save_name="";

    @Override
    protected int getLayout() {
        return R.layout.activity_diy_voice_old;
    }

    @Override
    protected void initView() {
        rv1=findViewById(R.id.rv1);
        rv2=findViewById(R.id.rv2);
        title=findViewById(R.id.title);
        title.setText("自制语音");
        btn_back=findViewById(R.id.btn_back);
        btn=findViewById(R.id.btn);
        view_before=findViewById(R.id.view_before);
        view_after=findViewById(R.id.view_after);
        tv_btn_status=findViewById(R.id.tv_btn_status);
        scroll=findViewById(R.id.scroll);
        time1=findViewById(R.id.time1);
        time2=findViewById(R.id.time2);
        ll_bottom=findViewById(R.id.ll_bottom);
        ll_control=findViewById(R.id.ll_control);
        tv_reset=findViewById(R.id.tv_reset);
        tv_choose=findViewById(R.id.tv_choose);
        iv_choose=findViewById(R.id.iv_choose);
        iv_play=findViewById(R.id.iv_play);
        iv_after_bolang=findViewById(R.id.iv_after_bolang);
        view_red=findViewById(R.id.view_red);
        seekBar1=findViewById(R.id.seekBar1);
        seekBar2=findViewById(R.id.seekBar2);
        seek1_num=findViewById(R.id.seek1_num);
        seek2_num=findViewById(R.id.seek2_num);


        tv_1=findViewById(R.id.tv_1);
        tv_2=findViewById(R.id.tv_2);
        tv_1.setVisibility(View.GONE);
        tv_2.setVisibility(View.GONE);


        tv_save=findViewById(R.id.tv_save);

        // The cast needs the button's drawable to be a GifDrawable; it is stopped here so the
        // animation runs only while recording.
        drawable_btn= (GifDrawable) btn.getDrawable();
        drawable_btn.stop();

        adapter=new Adapter(R.layout.item_word_to_voice_old);
        rv1.setLayoutManager(new GridLayoutManager(this,5));
        rv1.setAdapter(adapter);
        rv1.setNestedScrollingEnabled(false);

        adapter1=new Adapter1(R.layout.item_word_to_voice_old);
        rv2.setLayoutManager(new GridLayoutManager(this,5));
        rv2.setAdapter(adapter1);
        rv2.setNestedScrollingEnabled(false);

        // This instance is handed to the recorder, and pitch and tempo are later set on this same
        // object before playback is restarted.
        soundTouch=new SoundTouch(0, 2, 1, 2, 1.0f, 1.0f);
        soundTouchRec=new SoundStreamAduioRecorder(this,soundTouch);

        // Permissions are asked for up front, and nothing waits on the grant; after a permanent
        // denial the system permission page is opened.
        XXPermissions.with(this).permission(Manifest.permission.RECORD_AUDIO)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            XXPermissions.startPermissionActivity(getApplicationContext(), permissions);
                        }
                    }
                });

        // Registration makes change() run on data-change events; onDestroy removes it again.
        DataChangeManager.get().registerChangCallBack(this);

    }

    @Override
    protected void initData() {
        ArrayList<SettingModel>settingModels=new ArrayList<>();
        // Each preset pairs a pitch code with a tempo code, and "正常" is neutral and checked at
        // start. For example, "大叔" gives (600-1000)/100 = -4 semitones and (4900-5000)/100 = -1
        // tempo.
        settingModels.add(new SettingModel("正常", R.mipmap.img_yuanshen,true,1000,5000));
        settingModels.add(new SettingModel("萝莉", R.mipmap.img_diy2,false,1425,4900));
        settingModels.add(new SettingModel("大叔", R.mipmap.img_diy3,false,600,4900));
        settingModels.add(new SettingModel("机械", R.mipmap.img_diy4,false,200,5000));
        settingModels.add(new SettingModel("搞怪", R.mipmap.img_diy5,false,2093,15000));
        settingModels.add(new SettingModel("怪兽", R.mipmap.img_diy6,false,0,9500));
        // The last four presets carry 0,0 but are never applied, because the click handler answers
        // them with a toast.
        settingModels.add(new SettingModel("御姐", R.mipmap.img_diy7,false,0,0));
        settingModels.add(new SettingModel("正太", R.mipmap.img_diy8,false,0,0));
        settingModels.add(new SettingModel("魅惑", R.mipmap.img_diy9,false,0,0));
        settingModels.add(new SettingModel("更多", R.mipmap.img_diy10,false,0,0));
        adapter.setNewData(settingModels);

        getBgmList();

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                SettingModel settingModel= (SettingModel) adapter.getData().get(position);
                // A non-VIP tap on anything but "正常" only opens the pay dialog, so the selection
                // and playback stay as they were.
                if (UserManager.userInfo.data.isVip==false){
                    if (settingModel.title.equals("正常")){

                    }else {
                        new BeforePayDialog(DiyVoiceActivity.this).show();
                        return;
                    }
                }
                // This check comes after the VIP gate, so a non-VIP user sees the pay dialog and a
                // VIP sees the toast.
                if (settingModel.title.equals("御姐")||settingModel.title.equals("正太")
                        ||settingModel.title.equals("魅惑")||settingModel.title.equals("更多")){
                    ToastUtils.show(DiyVoiceActivity.this,"正在开发中。");
                    return;
                }



                // Single selection: every entry is cleared, the tapped one is checked, and
                // notifyDataSetChanged redraws the highlights.
                for (int i=0;i<adapter.getData().size();i++){
                    SettingModel settingModel1= (SettingModel) adapter.getData().get(i);
                    settingModel1.setCheck(false);
                }
                settingModel.setCheck(true);
                iv_choose.setImageResource(settingModel.getIcon());
                tv_choose.setText(settingModel.getTitle());
                adapter.notifyDataSetChanged();

                save_code1=settingModel.getCode1();
                save_code2=settingModel.getCode2();

                // isPlaying is cleared so playVoice starts playback with the new codes instead of
                // toggling it off.
                isPlaying=false;
                playVoice(settingModel.getCode1(),settingModel.getCode2());

            }
        });
        adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                BgmBean bgmBean= adapter1.getData().get(position);
                if (!UserManager.userInfo.data.isVip&&!bgmBean.name.equals("原声")){
                    new BeforePayDialog(DiyVoiceActivity.this).show();
                    return;
                }

                // The adapter here is the callback parameter, which is adapter1, so bgmBean1 is
                // the same entry as bgmBean.
                BgmBean bgmBean1= (BgmBean) adapter.getData().get(position);
                // playVoice downloads and loops this URL whenever it is non-empty.
                save_bgm_path=bgmBean1.voice_url;



                for (int i=0;i<adapter.getData().size();i++){
                    BgmBean bgmBean2= (BgmBean) adapter.getData().get(i);
                    bgmBean2.isCheck=false;
                }
                bgmBean1.isCheck=true;
                isPlaying=false;
                // Playback restarts with the current voice codes, so the new background is heard
                // right away with the take.
                playVoice(save_code1,save_code2);
                adapter.notifyDataSetChanged();
            }
        });
        btn_back.setOnClickListener((view)->this.finish());
        // Returning true consumes every event so UP and CANCEL still reach this listener; a press
        // starts recording, and UP or CANCEL ends it.
        btn.setOnTouchListener(new View.OnTouchListener() {
            private float startX;
            private float startY;
            private float offsetX;
            private float offsetY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downUpControl(1);
                        break;
                    case MotionEvent.ACTION_UP:
                        downUpControl(2);
                        break;
                    // CANCEL ends the take the same way as lifting the finger, so an interrupted
                    // gesture does not leave recording running.
                    case MotionEvent.ACTION_CANCEL:
                        downUpControl(2);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Reset returns to the pre-record layout, stops recording and both players, clears
        // save_path and save_name, and sets isHave to false so leaving no longer prompts;
        // lastRecordFile keeps the old path. timer exists only after a press has run
        // downUpControl(1).
        tv_reset.setOnClickListener((view)->{
            ll_bottom.setVisibility(View.VISIBLE);
            ll_control.setVisibility(View.GONE);
            view_before.setVisibility(View.VISIBLE);
            view_after.setVisibility(View.GONE);
            tv_btn_status.setText("按下 开始");
            scroll.setNestedScrollingEnabled(true);
            timer.cancel();
            time1.setText("剩余时长倒计时：60s");
            time2.setText("00:00");

            iv_play.setImageResource(R.mipmap.img_play_bottom_c);
            isPlaying=false;
            soundTouchRec.stopRecord();
            soundTouchRec.stopPlay(false);

            save_path="";
            save_name="";
            MediaPlayerUtils.get().onDestroyMedia();

            isHave=false;
        });

        // The play button goes through playVoice, which starts or stops playback depending on
        // isPlaying.
        iv_play.setOnClickListener((view)->{
            playVoice(save_code1,save_code2);
        });

        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the semitone offset cut to an integer: progress 1425 gives 4.25,
                // shown as "4".
                seek1_num.setText(""+(int)((progress-1000)/100f));
                tv_1.setText("语调"+progress);
                save_code1=progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Pitch is applied only when the drag ends, so playback restarts once per drag
                // rather than on every step; a running playback restarts from the start of the
                // take.
                float i=((seekBar.getProgress()-1000) / 100f);
                soundTouch.setPitchSemi(i);
                if (isPlaying){
                    soundTouchRec.stopPlay();
                    // The completion callback resets the state and the play icon once the take has
                    // finished playing.
                    soundTouchRec.startPlay(getFileToPlay(), new SoundStreamAduioRecorder.ChangeS() {
                        @Override
                        public void chages() {
                            isPlaying=false;
                            soundTouchRec.stopRecord();
                            soundTouchRec.stopPlay(false);
                            iv_play.setImageResource(R.mipmap.img_play_bottom_c);
                        }
                    });
                }
            }
        });
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same display rule as pitch, around 5000: progress 4900 gives -1.
                seek2_num.setText(""+(int)((progress-5000)/100f));
                tv_2.setText("语速"+progress);
                save_code2=progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float i=((seekBar.getProgress()-5000) / 100f);
                // Tempo follows the same pattern: it is applied on release and restarts playback
                // only if it is already running.
                soundTouch.setTempoChange(i);
                if (isPlaying){
                    soundTouchRec.stopPlay();
                    soundTouchRec.startPlay(getFileToPlay(), new SoundStreamAduioRecorder.ChangeS() {
                        @Override
                        public void chages() {
                            isPlaying=false;
                            soundTouchRec.stopRecord();
                            soundTouchRec.stopPlay(false);
                            iv_play.setImageResource(R.mipmap.img_play_bottom_c);
                        }
                    });
                }
            }
        });

        // Save stops every player first. The dialog hands back a name, and a null or empty name
        // leaves the activity open; otherwise the record is written and super.finish skips the
        // save-back prompt. The stored length is duration plus 1000 ms.
        tv_save.setOnClickListener((view)->{
            MediaPlayerUtils.get().stop();
            isPlaying=false;
            soundTouchRec.stopRecord();
            soundTouchRec.stopPlay(false);
            new SaveWordVoiceDialog(DiyVoiceActivity.this, new BaseDialog.Call() {
                @Override
                public void call(Object name) {
                    if (name!=null&&!name.equals("")){
                        DiySaveBean diySaveBean=new DiySaveBean(save_path,save_code1,save_code2,
                                save_bgm_path,name.toString(),duration+1000);
                        MyAllVoiceBean myAllVoiceBean=new MyAllVoiceBean(null,diySaveBean,2);
                        GsonControlUtils.saveGson(new Gson().toJson(myAllVoiceBean),DiyVoiceActivity.this);
                        DiyVoiceActivity.super.finish();
                    }
                }
            }).show();
            // These lines run as soon as the dialog is shown, not after it closes.
            iv_play.setImageResource(R.mipmap.img_play_bottom_c);
            isPlaying=false;
        });

    }

    @Override
    protected void onDestroy() {
        // onDestroy repeats the onStop teardown and also unregisters the data-change callback that
        // was registered in initView.
        isPlaying=false;
        soundTouchRec.stopRecord();
        soundTouchRec.stopPlay(false);
        MediaPlayerUtils.get().onDestroyMedia();
        DataChangeManager.get().unregisterChangCallBack(this);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Stopping here means playback and any recording end whenever the activity leaves the
        // foreground.
        isPlaying=false;
        soundTouchRec.stopRecord();
        soundTouchRec.stopPlay(false);
        MediaPlayerUtils.get().onDestroyMedia();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish so that a kept take still triggers the save-back prompt.
        this.finish();
    }

    @Override
    public void finish() {
        // With a kept take, the dialog callback calls super.finish to close; without one, the
        // activity closes at once.
        if (isHave){
            new SaveBackDialog(this, new BaseDialog.Call() {
                @Override
                public void call(Object o) {
                    DiyVoiceActivity.super.finish();
                }
            }).show();
        }else {
            super.finish();
        }
    }

    /**
     * Syncs both seek bars to the codes, which also fires onProgressChanged and rewrites the
     * labels and save codes, then configures SoundTouch and the background player, and finally
     * starts or stops voice playback based on isPlaying.
     */
    private void playVoice(int code1,int code2){

        seekBar1.setProgress(code1);
        seekBar2.setProgress(code2);

        save_code1=code1;
        save_code2=code2;
        // This is lastRecordFile, so before the first kept take it is null, and the else branch
        // below only stops voice playback.
        save_path=getFileToPlay();

        soundTouch.setPitchSemi((code1-1000)/100f);
        soundTouch.setTempoChange((code2-5000)/100f);


        // The background player is started or stopped on every call, even on the path that then
        // stops voice playback and the background again.
        if (!save_bgm_path.equals("")){
            MediaPlayerUtils.get().downUrlSetPathLoop(save_bgm_path, new MediaPlayerUtils.ChangeStatus() {
                @Override
                public void changeStatus() {

                }
            });
        }else {
            MediaPlayerUtils.get().stop();
        }


        if(save_path!=null){
            if(!isPlaying){
                iv_play.setImageResource(R.mipmap.img_play_bottom_c1);
                soundTouchRec.stopPlay();
                // The completion callback also stops the background, so both end together when the
                // take finishes.
                soundTouchRec.startPlay(getFileToPlay(), new SoundStreamAduioRecorder.ChangeS() {
                    @Override
                    public void chages() {
                        isPlaying=false;
                        soundTouchRec.stopRecord();
                        soundTouchRec.stopPlay(false);
                        iv_play.setImageResource(R.mipmap.img_play_bottom_c);

                        MediaPlayerUtils.get().stop();
                    }
                });
                isPlaying=true;
            }else {
                soundTouchRec.stopPlay();
                iv_play.setImageResource(R.mipmap.img_play_bottom_c);
                isPlaying=false;

                MediaPlayerUtils.get().stop();
            }
        }else {
            isPlaying=false;
            soundTouchRec.stopPlay();
            iv_play.setImageResource(R.mipmap.img_play_bottom_c);
        }
    }

    private long time_duration;
    /**
     * 1 means press; any other value means release.
     */
    private void downUpControl(int control){
        if (control==1){
            // Clearing time_duration makes each take be judged only by ticks from this press.
            MediaPlayerUtils.get().stop();
            //按下
            time_duration=0;
            view_before.setVisibility(View.GONE);
            view_after.setVisibility(View.VISIBLE);

            tv_btn_status.setText("松开 结束");
            scroll.setNestedScrollingEnabled(false);

            // The timer runs for 61 s with one tick per second, and the elapsed time is 61000
            // minus millisUntilFinished. For example, 51000 ms remaining gives 10000 ms elapsed,
            // shown as "00:10".
            timer=new CountDownTimer(60000+1000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    time1.setText("剩余时长倒计时："+(millisUntilFinished/1000)+"s");
                    time2.setText(timeParse(60000+1000-millisUntilFinished));
                    duration=(int)(60000+1000-millisUntilFinished);
                    time_duration=60000+1000-millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    // At the limit, the take ends through the same release path as lifting the
                    // finger.
                    ToastUtils.show(DiyVoiceActivity.this,"最长录音时间为60s");
                    downUpControl(2);
                }
            };

            timer.start();
            soundTouchRec.startRecord();


            drawable_btn.start();

            // This makes the red dot blink: alpha goes from 0 to 1 in 500 ms, then reverses, and
            // repeats without end.
            AlphaAnimation animation=new AlphaAnimation(0f,1f);
            animation.setDuration(500);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);

            view_red.setAnimation(animation);


            // isPlaying is cleared so the next playVoice call starts playback of the new take.
            isPlaying=false;

        }else {
            //松开
            if (time_duration>1000){
                ll_bottom.setVisibility(View.GONE);
                ll_control.setVisibility(View.VISIBLE);

                view_before.setVisibility(View.VISIBLE);
                view_after.setVisibility(View.GONE);

                scroll.setNestedScrollingEnabled(true);
                timer.cancel();
                time1.setText("剩余时长倒计时：60s");
                time2.setText("00:00");

                // stopRecord returns the file path, which becomes both the save path and the file
                // that getFileToPlay serves.
                save_path=lastRecordFile=soundTouchRec.stopRecord();
                isHave=true;

            }else {

                ll_bottom.setVisibility(View.VISIBLE);
                ll_control.setVisibility(View.GONE);

                view_before.setVisibility(View.VISIBLE);
                view_after.setVisibility(View.GONE);
                tv_btn_status.setText("按下 开始");
                scroll.setNestedScrollingEnabled(true);
                timer.cancel();
                time1.setText("剩余时长倒计时：60s");
                time2.setText("00:00");

                // Too-short takes are stopped and dropped: lastRecordFile stays as it was and isHave
                // is not set.
                soundTouchRec.stopRecord();
                ToastUtils.show(DiyVoiceActivity.this,"请最少录制1秒");
            }
            drawable_btn.stop();

        }
    }

    /**
     * Builds mm:ss from whole minutes and rounded seconds, padding each part with a zero below 10.
     * For example, 75400 ms gives minute 1 and round(15.4) = 15, so "01:15".
     */
    public static String timeParse(long duration) {
        String time = "" ;
        long minute = duration / (60*1000) ;
        long second=Math.round((duration %(1000*60))/1000f);

        if( minute < 10 ){
            time += "0" ;
        }
        time += minute+":" ;

        if( second < 10 ){
            time += "0" ;
        }
        time += second ;
        return time ;
    }

    /**
     * Returns the last kept take, or null before any take is kept; playVoice and both seek-bar
     * handlers read the file through this method.
     */
    protected String getFileToPlay() {
        return lastRecordFile;
    }

    /**
     * Draws the voice presets: a highlight on the checked one, and a VIP badge on every preset
     * except "正常" while the user is not VIP.
     */
    class Adapter extends BaseQuickAdapter<SettingModel,BaseViewHolder>{

        public Adapter(int layoutResId) {
            super(layoutResId);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void convert( BaseViewHolder holder,  SettingModel item) {
            ImageView iv_avatar=holder.getView(R.id.iv_avatar);
            ImageView iv_bg=holder.getView(R.id.iv_bg);
            ImageView iv_vip_dmd=holder.getView(R.id.iv_vip_dmd);
            TextView tv_name=holder.getView(R.id.tv_name);

            iv_avatar.setImageResource(item.icon);
            tv_name.setText(item.title);
            if (item.isCheck()){
                iv_bg.setVisibility(View.VISIBLE);
            }else {
                iv_bg.setVisibility(View.GONE);
            }
            if (!item.title.equals("正常")){
                if (UserManager.userInfo.data.isVip==false){
                    iv_vip_dmd.setVisibility(View.VISIBLE);
                }else {
                    iv_vip_dmd.setVisibility(View.GONE);
                }
            }else {
                iv_vip_dmd.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Draws the background tracks the same way, loading each image with Glide; "原声" never shows
     * the VIP badge.
     */
    public class Adapter1 extends BaseQuickAdapter<BgmBean,BaseViewHolder>{

        public Adapter1(int layoutResId) {
            super(layoutResId);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void convert( BaseViewHolder holder,  BgmBean item) {
            ImageView iv_avatar=holder.getView(R.id.iv_avatar);
            ImageView iv_bg=holder.getView(R.id.iv_bg);
            TextView tv_name=holder.getView(R.id.tv_name);
            ImageView iv_vip_dmd=holder.getView(R.id.iv_vip_dmd);

            Glide.with(DiyVoiceActivity.this).load(item.image).into(iv_avatar);

            tv_name.setText(item.name);
            if (item.isCheck){
                iv_bg.setVisibility(View.VISIBLE);
            }else {
                iv_bg.setVisibility(View.GONE);
            }

            if (!item.name.equals("原声")){
                if (!UserManager.userInfo.data.isVip){
                    iv_vip_dmd.setVisibility(View.VISIBLE);
                }else {
                    iv_vip_dmd.setVisibility(View.GONE);
                }
            }else {
                iv_vip_dmd.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Fetches the background list, copies it into a new list, and checks the first entry before
     * handing the list to adapter1.
     */
    private void getBgmList(){
        Http.get().getBgmList(new HttpLibResult<List<BgmBean>>(){
            @Override
            public void success(List<BgmBean> result) {
                List<BgmBean> result1=new ArrayList<>();
                result1.addAll(result);
                result1.get(0).isCheck=true;
                adapter1.setNewData(result1);
            }

            @Override
            public void over() {

            }
        });
    }

    /**
     * UPDATE_USER_INFO rebuilds the voice list, which resets the selection to "正常". convert re-reads isVip
     * for the badges, and the background list is fetched again.
     */
    @Override
    public void change(Constant type, Object data) {
        // Other event types are ignored.
        if (type==Constant.UPDATE_USER_INFO){
            initData();
        }
    }
}
