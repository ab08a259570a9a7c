/*
 * Runs as a started service that draws two draggable overlay windows above other apps: a small
 * icon, added on each start command, and a control panel that the first icon tap builds and later
 * taps show or hide. The panel records from the microphone through a SoundTouch-backed recorder.
 * After a countdown it plays the recording back with the pitch and tempo of the chosen effect
 * preset, optionally over a looping background track. Side pages list saved voices, collections
 * fetched over HTTP, effect presets and background tracks. operaType holds the record/playback
 * state and uiType the visible page; switchLay applies both to the views.
 */
package com.example.soundtransformer.ui.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.soundtransformer.R;
import ps.center.control.utils.Super;
import com.example.soundtransformer.bean.BgmBean;
import com.example.soundtransformer.bean.MeterialDetailBean;
import com.example.soundtransformer.bean.MyAllVoiceBean;
import com.example.soundtransformer.bean.VoicCollectListBean;
import com.example.soundtransformer.http.Http;
import com.example.soundtransformer.http.HttpLibResult;
import ps.center.control.ui.word2voice.Word2VoiceChooseActivity;
import com.example.soundtransformer.ui.adapter.MyMusicAdapter;
import com.example.soundtransformer.ui.adapter.MyMusicCollectParentAdapter;
import com.example.soundtransformer.ui.adapter.SoundAdapter;
import com.example.soundtransformer.ui.adapter.WindowBgmAdapter;
import com.example.soundtransformer.utils.GsonControlUtils;
import com.example.soundtransformer.utils.LiveDataBus;
import ps.center.control.utils.LogUtils;
import com.example.soundtransformer.utils.MediaPlayerUtils;
import com.example.soundtransformer.utils.SPUtils;
import ps.center.control.utils.ToastUtils;
import com.example.soundtransformer.viewModel.MusicViewModel;
import com.google.gson.Gson;
import com.smp.soundtouchandroid.SoundStreamAduioRecorder;
import com.smp.soundtouchandroid.SoundTouch;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;

public class LevitationService extends Service {
    /**
     * Window parameters of the panel. FloatingOnTouchListener moves the panel by changing x and y
     * here and reapplying them, so this must stay the object that was passed to addView.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private View displayView;
    /**
     * Icon overlay view. It is null when overlay permission was missing in showImage, which
     * onDestroy checks before removing it.
     */
    private View icon;
    private WindowManager.LayoutParams iconlayoutParams;
    private ImageView icon_lev;
    private ImageView iv_fins_service;
    private LinearLayout ll_start_music;
    private ImageView iv_smo_windows;
    private TextView tv_music_timer;
    private ImageView iv_reco;
    private GifDrawable drawable_record;
    private LinearLayout ll_my_music, ll_my_music_yx, ll_my_music_hj;
    private RelativeLayout ll_my_music_sc;
    private ImageView iv_music_start;
    private LinearLayout ll_timer_lay;
    private View tv_music_lz;
    private TextView tv_title;
    private RecyclerView rl_list_music;
    private RecyclerView rl_list_sc, rl_list_sc_2;
    private RecyclerView rl_list_yx;
    private RecyclerView rl_list_hj;
    private MyMusicAdapter myMusicAdapter;
    private MyMusicCollectParentAdapter scMusicAdapter, scMusicAdapter2;
    private SoundAdapter soundAdapter;
    private WindowBgmAdapter soundAdapterhj;
    private TextView tv_my_left, tv_my_right;
    /**
     * Set in onCreate and cleared in onDestroy, so it reads true only while an instance of this
     * service exists.
     */
    public static boolean isStarted = false;
    /**
     * One SoundTouch instance feeds this recorder for the whole life of the service. Every
     * recording and processed playback here goes through the pair, and pitch and tempo are set on
     * soundTouch right before each playback.
     */
    private SoundStreamAduioRecorder soundTouchRec;
    private SoundTouch soundTouch;
    /**
     * Effect preset codes that startPlay turns into pitch and tempo. Pitch is (code1 - 1000) / 100
     * and tempo change is (code2 - 5000) / 100, so the defaults 1000 and 5000 give 0 and 0, and
     * code1 1500 gives 5.0.
     */
    private int code1 = 1000, code2 = 5000;
    /**
     * Countdown that runs before playback starts; a new one replaces the old one, and the close
     * button cancels it.
     */
    private CountDownTimer timer;
    /**
     * Whether processed playback of the last recording is running; startPlay reads it to choose
     * between starting and stopping, then flips it.
     */
    private boolean isPlaying = false;
    /**
     * The one active per-second counter: the recording counter in state 1 or the playback display
     * countdown in state 3. Each start overwrites the reference, and stopMu, the play button and
     * onDestroy dispose it.
     */
    Disposable countdown;
    public int duration;
    /**
     * Seconds left during playback, computed as totalTime minus the elapsed ticks; it reaches -1
     * on the tick that ends the display countdown.
     */
    private long end;
    /**
     * URL of the background track that is looped under playback; an empty string means no track.
     */
    private String bgm_path = "";
    /**
     * Set at the start of showFloatingWindow, so the first icon tap builds the panel and later
     * taps only toggle it.
     */
    private boolean isMedialPlay = false;
    private int operaType = 0;//0 无操作，1 录音中，2 未播放，3 播放中
    private int uiType = 0;//当前界面：0 初始，5-10 对应 switchLay 的界面

    @Override
    public void onCreate() {
        // onDestroy clears both the static flag and the view model flag set here, then posts the
        // change.
        super.onCreate();
        isStarted = true;
        MusicViewModel.getInstance().setLev(true);
        soundTouch = new SoundTouch(0, 2, 1, 2, 1.0f, 1.0f);
        soundTouchRec = new SoundStreamAduioRecorder(this, soundTouch);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound: returning null rejects bind requests.
        return null;
    }

    /**
     * Formats a millisecond count as minutes and seconds. The zone is fixed to GMT so the value
     * reads as a duration and not as a clock time shifted by the device offset; 75000 gives 01:15.
     * Minutes are counted within the hour, so 3600000 gives 00:00.
     */
    public static String getTime(long timePoint) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String showTimer = format.format(timePoint);
        return showTimer;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command inflates a new icon and adds it to the window manager.
        showImage();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds the panel, finds its views, sets up the four list adapters, wires the listeners
     * through operation and adds the panel as an overlay window.
     */
    private void showFloatingWindow() {
        isMedialPlay = true;
        //获取WindowManager
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        //设置LayoutParams(全局变量）相关参数
        layoutParams = new WindowManager.LayoutParams();
        // Apps must use TYPE_APPLICATION_OVERLAY from Android O on; older versions take
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP; //调整悬浮窗口至左上角
        // FLAG_NOT_FOCUSABLE leaves key input with the app below, and FLAG_NOT_TOUCH_MODAL lets
        // touches outside the panel reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        //设置悬浮窗口长宽数据
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With top-left gravity these values are offsets from the top-left corner: x is the width
        // value from Super, and y is 600 pixels above its height value.
        layoutParams.x = Super.getWidth();
        layoutParams.y = Super.getHeight() - 600;
        // Below Android M, or without overlay permission, nothing is inflated or added and
        // displayView stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                LayoutInflater inflater = LayoutInflater.from(this);
                //获取浮动窗口视图所在布局
                displayView = inflater.inflate(R.layout.service_levitation_old, null);
                displayView.setOnTouchListener(new FloatingOnTouchListener());
                iv_fins_service = displayView.findViewById(R.id.iv_fins_service);
                ll_start_music = displayView.findViewById(R.id.ll_start_music);
                iv_smo_windows = displayView.findViewById(R.id.iv_smo_windows);
                tv_music_timer = displayView.findViewById(R.id.tv_music_timer);
                iv_reco = displayView.findViewById(R.id.iv_reco);
                // The cast requires a GIF drawable on iv_reco in the layout. It stays stopped
                // until recording or playback starts it.
                drawable_record = (GifDrawable) iv_reco.getDrawable();
                drawable_record.stop();
                iv_smo_windows.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Minimizing hides the panel without removing it, so its state and lists
                        // stay as they are while the icon is shown.
                        displayView.setVisibility(View.GONE);
                        icon.setVisibility(View.VISIBLE);
                    }
                });
                ll_my_music = displayView.findViewById(R.id.ll_my_music);
                ll_my_music_sc = displayView.findViewById(R.id.ll_my_music_sc);
                ll_my_music_yx = displayView.findViewById(R.id.ll_my_music_yx);
                ll_my_music_hj = displayView.findViewById(R.id.ll_my_music_hj);
                iv_music_start = displayView.findViewById(R.id.iv_music_start);
                ll_timer_lay = displayView.findViewById(R.id.ll_timer_lay);
                tv_music_lz = displayView.findViewById(R.id.tv_music_lz);
                tv_title = displayView.findViewById(R.id.tv_title);
                tv_my_left = displayView.findViewById(R.id.tv_my_left);
                tv_my_right = displayView.findViewById(R.id.tv_my_right);
                rl_list_music = displayView.findViewById(R.id.rl_list_music);
                // Four lists share the panel. Saved voices and the two collection levels
                // (top-level items, and the contents of one folder) use single columns; effect
                // presets and background tracks use four-column grids.
                myMusicAdapter = new MyMusicAdapter(R.layout.item_service_lay);
                rl_list_music.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                rl_list_music.setAdapter(myMusicAdapter);
                rl_list_sc = displayView.findViewById(R.id.rl_list_sc);
                scMusicAdapter = new MyMusicCollectParentAdapter(R.layout.item_sc_parent, this);
                rl_list_sc.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                rl_list_sc.setAdapter(scMusicAdapter);
                rl_list_sc_2 = displayView.findViewById(R.id.rl_list_sc_2);
                scMusicAdapter2 = new MyMusicCollectParentAdapter(R.layout.item_sc_parent, this);
                rl_list_sc_2.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                rl_list_sc_2.setAdapter(scMusicAdapter2);
                rl_list_yx = displayView.findViewById(R.id.rl_list_yx);
                rl_list_yx.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                soundAdapter = new SoundAdapter(R.layout.item_sound_lay);
                rl_list_yx.setAdapter(soundAdapter);
                rl_list_hj = displayView.findViewById(R.id.rl_list_hj);
                rl_list_hj.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                soundAdapterhj = new WindowBgmAdapter(R.layout.item_sound_lay);
                rl_list_hj.setAdapter(soundAdapterhj);
                // Listeners are wired before addView, so the panel is added with its handlers
                // already in place.
                operation();
                windowManager.addView(displayView, layoutParams);      //在window中添加view
            }
        }
    }

    /**
     * Row model shared by both collection lists. Type 1 is a folder from material_list with an
     * image and an empty url; type 2 is a playable voice with a url and an empty image.
     */
    public class HaveTwoBean {
        public boolean isPlay;
        public int id;
        public String title;
        public String image;
        public String url;
        public int type;

        public HaveTwoBean(int id, String title, String image, String url, int type) {
            this.id = id;
            this.title = title;
            this.image = image;
            this.url = url;
            this.type = type;
        }
    }

    /**
     * Fetches the user's collections for the stored uid, which defaults to "0", and fills the
     * top-level list in the callback, folders first and voices after. The click listener is
     * installed right away, before the response arrives. Each call replaces it, which also resets
     * its play memory.
     */
    private void setCollectionData() {
        List<HaveTwoBean> list = new ArrayList<>();
        Http.get().getVoicCollectList(SPUtils.getString("uid", "0"), new HttpLibResult<VoicCollectListBean>() {
            @Override
            public void success(VoicCollectListBean data) {
                for (int i = 0; i < data.material_list.size(); i++) {
                    VoicCollectListBean.MaterialListItemBean bean = data.material_list.get(i);
                    HaveTwoBean twoBean = new HaveTwoBean(bean.id, bean.title, bean.image, "", 1);
                    list.add(twoBean);
                }
                for (int i = 0; i < data.voice_list.size(); i++) {
                    VoicCollectListBean.VoiceListBean bean = data.voice_list.get(i);
                    HaveTwoBean twoBean = new HaveTwoBean(bean.id, bean.title, "", bean.url, 2);
                    list.add(twoBean);
                }
                // setNewData replaces the adapter's rows, so repeated loads do not pile up
                // duplicates.
                scMusicAdapter.setNewData(list);
            }

            @Override
            public void over() {

            }
        });
        // Folder taps open the folder-contents page 10 and load its items; voice taps toggle
        // preview playback.
        scMusicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // play remembers the item this listener last started; it is cleared when that playback
            // reports a status change.
            private HaveTwoBean play;
            private HaveTwoBean bean;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                bean = scMusicAdapter.getData().get(position);
                if (bean.type == 1) {
                    switchLay(10);
                    setCollectionChildData(bean.id);
                } else {
                    if (bean != null) {
                        // The check compares references. Tapping the playing item again stops it;
                        // tapping another item stops the current sound first and then starts the
                        // new one.
                        if (play != null && play == bean) {
                            MediaPlayerUtils.get().stop();
                            play = null;
                            return;
                        }
                        MediaPlayerUtils.get().stop();
                        // Passes the SelectTime setting in milliseconds (the default 2 gives
                        // 2000), the same value the play button counts down before playback.
                        MediaPlayerUtils.get().downUrlSetPath(LevitationService.this, SPUtils.getInt("SelectTime", 2) * 1000, bean.url, new MediaPlayerUtils.ChangeStatus() {
                            @Override
                            public void changeStatus() {
                                play = null;
                            }
                        });
                        play = bean;
                    }
                }
            }
        });
    }

    /**
     * Loads the contents of one collected folder into the second list; every row is a playable
     * voice of type 2. Integer.valueOf throws on an id that is not a number.
     */
    private void setCollectionChildData(int id) {
        Http.get().getMeterialDetail(String.valueOf(id), SPUtils.getString("uid", "0"), new HttpLibResult<MeterialDetailBean>() {
            @Override
            public void success(MeterialDetailBean data) {
                List<HaveTwoBean> list = new ArrayList<>();
                for (int i = 0; i < data.list.size(); i++) {
                    MeterialDetailBean.ListBean bean = data.list.get(i);
                    HaveTwoBean twoBean = new HaveTwoBean(Integer.valueOf(bean.id), bean.title, "", bean.url, 2);
                    list.add(twoBean);
                }
                scMusicAdapter2.setNewData(list);
            }

            @Override
            public void over() {

            }
        });
        // Same toggle as the top-level list, with its own play memory. Opening another folder
        // installs a new listener, which forgets what the previous one started.
        scMusicAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            private HaveTwoBean play;
            private HaveTwoBean bean;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                bean = scMusicAdapter2.getData().get(position);
                if (bean != null) {
                    if (play != null && play == bean) {
                        MediaPlayerUtils.get().stop();
                        play = null;
                        return;
                    }
                    MediaPlayerUtils.get().stop();
                    MediaPlayerUtils.get().downUrlSetPath(LevitationService.this, SPUtils.getInt("SelectTime", 2) * 1000, bean.url, new MediaPlayerUtils.ChangeStatus() {
                        @Override
                        public void changeStatus() {
                            play = null;
                        }
                    });
                    play = bean;
                }
            }
        });
    }

    /**
     * Stops any playback, then loads the effect presets stored under window_one_list. An empty
     * string or "[]" leaves the grid empty. Otherwise each array element is turned back into JSON
     * text and parsed by Gson into a SettingModel.
     */
    private void setyxData() {
        stopMu();
        List<Word2VoiceChooseActivity.SettingModel> list = new ArrayList<>();
        String jsonString = SPUtils.getString("window_one_list", "");
        if (!jsonString.equals("") && !jsonString.equals("[]")) {
            JSONArray jsonArray = JSONArray.parseArray(jsonString);
            for (Object object : jsonArray) {
                JSONObject object1 = JSONObject.parseObject(object.toString());
                Word2VoiceChooseActivity.SettingModel model = new Gson().fromJson(object1.toString(), Word2VoiceChooseActivity.SettingModel.class);
                list.add(model);
            }
        }
        soundAdapter.setNewData(list);
        soundAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Word2VoiceChooseActivity.SettingModel model = (Word2VoiceChooseActivity.SettingModel) adapter.getData().get(position);
                // The chosen codes take effect at the next startPlay, not on anything already
                // playing. The panel then returns to the main view.
                code1 = model.getCode1();
                code2 = model.getCode2();
                switchLay(9);
            }
        });
    }

    /**
     * Length of the last recording in whole seconds, from 1 to 60, set by the recording counter;
     * the playback display countdown starts from it.
     */
    public long totalTime;

    /**
     * Stops playback and returns the panel to state 2. It does nothing in state 0 or 1, so opening
     * a list while idle or recording leaves the recorder alone.
     */
    private void stopMu() {
        if (operaType != 1 && operaType != 0) {
            soundTouchRec.stopPlay();
            MediaPlayerUtils.get().stop();
            isPlaying = false;
            iv_music_start.setImageResource(R.mipmap.icon_start_music);
            if (end < 10)
                tv_music_timer.setText("00:0" + end);
            else
                tv_music_timer.setText("00:" + end);
            // Disposing the display countdown keeps it from overwriting the label or resetting the
            // state later.
            if (countdown != null && !countdown.isDisposed())
                countdown.dispose();
            // The label ends up showing totalTime, the recorded length: 7 shows 00:07 and 42 shows
            // 00:42.
            if (totalTime < 10)
                tv_music_timer.setText("00:0" + totalTime);
            else
                tv_music_timer.setText("00:" + totalTime);
            operaType = 2;
        }
    }

    /**
     * Shows the saved voices. A type 1 row holds a plain recording in myVoiceBean and plays
     * through MediaPlayerUtils. Any other row holds a diySaveBean with its own effect codes and an
     * optional background track, and it plays through soundTouchRec.
     */
    private void setMyVoiceData() {
        List<MyAllVoiceBean> list = GsonControlUtils.getGsonList();
        myMusicAdapter.setNewData(list);
        myMusicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyAllVoiceBean bean = (MyAllVoiceBean) adapter.getData().get(position);
                // The flags are cleared while iterating a copy of the row list. The row objects
                // themselves are shared, so the adapter sees the cleared flags.
                List<MyAllVoiceBean> list = new ArrayList<>();
                list.addAll(adapter.getData());
                if (bean.type == 1) {
                    if (!bean.myVoiceBean.isPlay) {
                        // Only one plain recording is marked as playing at a time.
                        for (MyAllVoiceBean b : list) {
                            if (b.myVoiceBean != null)
                                b.myVoiceBean.setPlay(false);
                        }
                        MediaPlayerUtils.get().setPathTime(LevitationService.this, SPUtils.getInt("SelectTime", 2) * 1000, bean.myVoiceBean.path, new MediaPlayerUtils.ChangeStatus() {
                            @Override
                            public void changeStatus() {
                                // When playback reports a status change, the row returns to idle
                                // and the list redraws.
                                bean.myVoiceBean.setPlay(false);
                                adapter.notifyDataSetChanged();
                            }
                        });
                        bean.myVoiceBean.setPlay(true);
                    } else {
                        MediaPlayerUtils.get().stop();
                        bean.myVoiceBean.setPlay(false);
                    }
                } else {
                    if (!bean.diySaveBean.isPlay) {
                        // Starting a processed row clears every flag and stops a plain recording
                        // that is still playing, so the two sources do not overlap.
                        for (MyAllVoiceBean b : list) {
                            if (b.myVoiceBean != null) {
                                if (b.myVoiceBean.isPlay)
                                    MediaPlayerUtils.get().stop();
                                b.myVoiceBean.setPlay(false);
                            }
                            if (b.diySaveBean != null)
                                b.diySaveBean.isPlay = false;
                        }
                        // Same mapping as startPlay, but from the row's saved codes: code1 1200
                        // gives 2.0 and code2 4000 gives -10.0. These values stay on soundTouch
                        // until the next playback sets them again.
                        soundTouch.setPitchSemi((bean.diySaveBean.code1 - 1000) / 100.0f);
                        soundTouch.setTempoChange((bean.diySaveBean.code2 - 5000) / 100.0f);
                        soundTouchRec.startPlay(when -> {
                            // Shows the whole seconds left. Adding 300 moves a tick such as 1750
                            // ms to 2050 / 1000 = 2 instead of letting it drop to 1.
                            ToastUtils.show(Super.getContext(), (when + 300) / 1000 + "s后开始播放");
                        }, bean.diySaveBean.path, SPUtils.getInt("SelectTime", 2) * 1000, new SoundStreamAduioRecorder.ChangeS() {
                            @Override
                            public void chages() {
                                isPlaying = false;
                                // The state becomes 2 only when the panel is past recording, so a
                                // recorder in state 0 or 1 is left as it is.
                                if (operaType != 0 && operaType != 1)
                                    operaType = 2;
                                soundTouchRec.stopRecord();
                                soundTouchRec.stopPlay(false);
                                MediaPlayerUtils.get().stop();
                            }
                        });
                        bean.diySaveBean.isPlay = true;
                        // A saved background track plays alongside the voice. When the track
                        // reports a status change, the processed voice is stopped too and the row
                        // returns to idle.
                        if (!bean.diySaveBean.bgm_path.equals("")) {
                            MediaPlayerUtils.get().downUrlSetPath(LevitationService.this, SPUtils.getInt("SelectTime", 2) * 1000, bean.diySaveBean.bgm_path, new MediaPlayerUtils.ChangeStatus() {
                                @Override
                                public void changeStatus() {
                                    soundTouchRec.stopPlay();
                                    bean.diySaveBean.isPlay = false;
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } else {
                        // Tapping the playing row stops it together with its background track.
                        soundTouchRec.stopPlay();
                        bean.diySaveBean.isPlay = false;
                        if (!bean.diySaveBean.bgm_path.equals("")) {
                            MediaPlayerUtils.get().stop();
                        }
                    }
                }
            }
        });
    }

    /**
     * stopMu acts only in states 2 and 3. The lines after it stop both players and reset the icon
     * in any state before the background tracks are listed.
     */
    private void setBgmData() {
        stopMu();
        soundTouchRec.stopPlay();
        MediaPlayerUtils.get().stop();
        isPlaying = false;
        iv_music_start.setImageResource(R.mipmap.icon_start_music);
        List<BgmBean> list = GsonControlUtils.getGsonBgmList();
        soundAdapterhj.setNewData(list);
        soundAdapterhj.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            private BgmBean play;
            private BgmBean bean;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                bean = (BgmBean) adapter.getData().get(position);
                if (bean != null) {
                    if (play != null && play == bean) {
                        MediaPlayerUtils.get().stop();
                        play = null;
                        return;
                    }
                    MediaPlayerUtils.get().stop();
                    // Previews use the overload that takes no SelectTime value.
                    MediaPlayerUtils.get().downUrlSetPath(bean.voice_url, new MediaPlayerUtils.ChangeStatus() {
                        @Override
                        public void changeStatus() {
                            play = null;
                        }
                    });
                    play = bean;
                }
                // Every tap stores the track, including a tap that stops it, so the last tapped
                // track becomes the background for the next startPlay.
                bgm_path = bean.voice_url;
            }
        });
    }

    /**
     * Builds the small icon overlay with the same window type, flags and starting position as the
     * panel, but with its own LayoutParams, so each window is dragged separately.
     */
    private void showImage() {
        LogUtils.d("设置悬浮窗");
        //获取WindowManager
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        //设置LayoutParams(全局变量）相关参数
        iconlayoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            iconlayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            iconlayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        iconlayoutParams.format = PixelFormat.RGBA_8888;
        iconlayoutParams.gravity = Gravity.LEFT | Gravity.TOP; //调整悬浮窗口至左上角
        iconlayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // 设置悬浮窗口长宽数据
        iconlayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        iconlayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iconlayoutParams.x = Super.getWidth();
        iconlayoutParams.y = Super.getHeight() - 600;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                LayoutInflater inflater = LayoutInflater.from(this);
                //获取浮动窗口视图所在布局
                icon = inflater.inflate(R.layout.service_iconevitation, null);
                // The drag listener returns false, so taps still reach the click listener below.
                icon.setOnTouchListener(new IconFloatingOnTouchListener());
                icon_lev = icon.findViewById(R.id.iv_levitation);
                // Hides the icon. The first tap builds the panel; later taps flip the panel's
                // visibility.
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        icon.setVisibility(View.GONE);
                        if (!isMedialPlay) {
                            showFloatingWindow();
                        } else {
                            if (displayView.getVisibility() == View.VISIBLE)
                                displayView.setVisibility(View.GONE);
                            else displayView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                windowManager.addView(icon, iconlayoutParams);      //在window中添加view
            }
        }
    }

    /**
     * Wires the panel: the close button, the record/play button, the two side buttons whose target
     * depends on operaType, and the four page containers.
     */
    public void operation() {
        iv_fins_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // uiType 0 and 9 mean the main page, where close stops the service and onDestroy
                // removes both windows. Pages 5 to 8 go back to page 9, and the folder-contents
                // page 10 goes back to the collection list, page 6.
                switch (uiType) {
                    case 0:
                        stopSelf();
                        LogUtils.d("关闭当前服务");
                        break;
                    case 9:
                        stopSelf();
                        LogUtils.d("关闭当前服务");
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        switchLay(9);
                        break;
                    case 10:
                        switchLay(6);
                        break;
                }
                // Runs after every close tap, so going back a page also stops playback and cancels
                // a pending start countdown.
                MediaPlayerUtils.get().stop();
                soundTouchRec.stopPlay();
                if (timer != null)
                    timer.cancel();
            }
        });


        iv_music_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State machine on operaType: 0 starts recording, 1 stops it, 2 counts down and
                // then starts playback, and 3 stops playback.
                switch (operaType) {
                    case 0:
                        drawable_record.start();
                        soundTouchRec.startRecord();
                        operaType = 1;
                        // The interval emits 0, 1, 2, ... once a second. Emissions are observed on
                        // the main thread, so the label can be set directly.
                        countdown = Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // totalTime is the elapsed seconds, so emission 0 gives 1. At 60
                                // the counter is disposed, which caps the shown length; operaType
                                // stays 1 until the button is pressed.
                                totalTime = aLong + 1;
                                if (totalTime == 60) {
                                    countdown.dispose();
                                    LogUtils.d("计时结束");
                                }
                                LogUtils.d("正在计时" + totalTime);
                                if (totalTime < 10)
                                    tv_music_timer.setText("00:0" + totalTime);
                                else
                                    tv_music_timer.setText("00:" + totalTime);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
                        // Shows the recording label and blinks it by fading it in over 500 ms and
                        // back out, repeating until the stop press in state 1 clears the
                        // animation.
                        tv_music_lz.setVisibility(View.VISIBLE);
                        // 录音中提示闪烁
                        AlphaAnimation animation = new AlphaAnimation(0, 1);
                        animation.setDuration(500);
                        animation.setRepeatCount(Animation.INFINITE);
                        animation.setRepeatMode(Animation.REVERSE);
                        tv_music_lz.setAnimation(animation);
                        break;
                    case 1:
                        drawable_record.stop();
                        // Stopping the counter freezes totalTime at the recorded length.
                        countdown.dispose();
                        tv_music_lz.setAnimation(null);
                        tv_music_lz.setVisibility(View.GONE);
                        // The path returned here is what getFileToPlay hands to the next playback.
                        lastRecordFile = soundTouchRec.stopRecord();
                        operaType = 2;
                        break;
                    case 2:
                        // A countdown already running is replaced, so only one of them plays.
                        if (timer != null)
                            timer.cancel();
                        // Counts SelectTime seconds (default 2) in one-second ticks and toasts the
                        // seconds left on each tick; onFinish starts playback.
                        timer = new CountDownTimer(SPUtils.getInt("SelectTime", 2) * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Adding 300 before dividing keeps a tick that arrives slightly
                                // early, such as 1995 ms, at 2 instead of 1.
                                ToastUtils.show(LevitationService.this, (millisUntilFinished + 300) / 1000 + "s后开始播放");
                            }

                            @Override
                            public void onFinish() {
                                LogUtils.d("开始播放");
                                drawable_record.start();
                                startPlay();
                                // Counts down from totalTime for display only. With totalTime 5
                                // the ticks give 4, 3, 2, 1, 0 and then -1, which resets the
                                // label, the icon and the state. The sound itself ends through the
                                // completion callback in startPlay.
                                countdown = Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        end = totalTime - (aLong + 1);
                                        LogUtils.d("正在倒计时" + end);
                                        if (end < 10)
                                            tv_music_timer.setText("00:0" + end);
                                        else
                                            tv_music_timer.setText("00:" + end);
                                        if (end <= -1) {
                                            operaType = 2;
                                            drawable_record.stop();
                                            if (totalTime < 10)
                                                tv_music_timer.setText("00:0" + totalTime);
                                            else
                                                tv_music_timer.setText("00:" + totalTime);
                                            countdown.dispose();
                                            iv_music_start.setImageResource(R.mipmap.icon_start_music);
                                            LogUtils.d("倒计时结束");
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        throwable.printStackTrace();
                                    }
                                });
                                // State 3 makes switchLay show the stop icon and set the side
                                // button labels.
                                isPlaying = true;
                                operaType = 3;
                                switchLay(operaType);
                            }
                        };
                        timer.start();
                        break;
                    case 3:
                        operaType = 2;
                        if (countdown != null && !countdown.isDisposed())
                            countdown.dispose();
                        if (totalTime < 10)
                            tv_music_timer.setText("00:0" + totalTime);
                        else
                            tv_music_timer.setText("00:" + totalTime);
                        // isPlaying is still true here, so startPlay takes its stop branch.
                        // operaType is set to 2 before the call, so the switchLay below shows the
                        // idle start icon.
                        startPlay();
                        drawable_record.stop();
                        break;
                }
                // Refreshes the main controls for the new state. In state 2 this runs right after
                // the countdown starts, so the start icon stays until onFinish switches to state
                // 3.
                switchLay(operaType);
            }
        });

        tv_my_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a recording exists (state 0 or 1) the left button opens the saved voices;
                // after one exists (states 2 and 3) it opens the effect presets.
                switch (operaType) {
                    case 0:
                    case 1:
                        setMyVoiceData();
                        switchLay(5);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        setyxData();
                        switchLay(7);
                        break;
                }

            }
        });
        tv_my_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button opens the collections before a recording exists and the
                // background tracks after one exists.
                switch (operaType) {
                    case 0:
                    case 1:
                        setCollectionData();
                        switchLay(6);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        setBgmData();
                        switchLay(8);
                        break;
                }
            }
        });

        // Tapping a page container reapplies that page. For the collections container this also
        // brings the top-level list back from a folder's contents.
        ll_my_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLay(5);
            }
        });
        ll_my_music_sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLay(6);
            }
        });
        ll_my_music_yx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLay(7);
            }
        });
        ll_my_music_hj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLay(8);
            }
        });
    }

    /**
     * Path returned when the last recording stopped; it is null until then.
     */
    private String lastRecordFile;

    /**
     * Source file for processed playback in startPlay.
     */
    protected String getFileToPlay() {
        return lastRecordFile;
    }

    /**
     * Applies the current preset and then either starts or stops processed playback, flipping
     * isPlaying at the end. When a background track is chosen, the loop variant plays it under the
     * voice.
     */
    private void startPlay() {
        // The default codes 1000 and 5000 give no pitch shift and no tempo change; code2 6000
        // gives a tempo change of 10.0.
        soundTouch.setPitchSemi((code1 - 1000) / 100.0f);
        soundTouch.setTempoChange((code2 - 5000) / 100.0f);
        if (!bgm_path.equals("")) {
            MediaPlayerUtils.get().downUrlSetPathLoop(bgm_path, new MediaPlayerUtils.ChangeStatus() {
                @Override
                public void changeStatus() {

                }
            });
        }
        // The completion callback puts the panel back in state 2 and stops the recorder and the
        // background track; the label and the icon are reset by the display countdown.
        if (!isPlaying) {
            soundTouchRec.startPlay(getFileToPlay(), new SoundStreamAduioRecorder.ChangeS() {
                @Override
                public void chages() {
                    isPlaying = false;
                    operaType = 2;
                    soundTouchRec.stopRecord();
                    soundTouchRec.stopPlay(false);
                    MediaPlayerUtils.get().stop();
                }
            });
        } else {
            // The stop branch stops the voice and the background track and shows the start icon.
            soundTouchRec.stopPlay();
            iv_music_start.setImageResource(R.mipmap.icon_start_music);
            MediaPlayerUtils.get().stop();
        }
        // Flipped after either branch, so a start leaves it true and a stop leaves it false.
        isPlaying = !isPlaying;
    }

    /**
     * Drags the panel. It uses raw screen coordinates because the view moves under the finger, and
     * each move adds the change since the previous event to the window position.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x, y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;
                    // 更新悬浮窗控件布局
                    windowManager.updateViewLayout(v, layoutParams);
                    break;
                default:
                    break;
            }
            // Returning true keeps the rest of the gesture coming to this listener.
            return true;
        }
    }

    /**
     * 改变ui界面
     */
    public void switchLay(int i) {
        // Cases 0 to 3 update the main-page controls for a record/playback state and leave uiType
        // alone. Cases 5 to 10 store the page in uiType and show that page. Any other value
        // changes nothing.
        switch (i) {
            case 0://无操作
                ll_my_music.setVisibility(View.GONE);
                ll_start_music.setVisibility(View.VISIBLE);
                ll_timer_lay.setVisibility(View.VISIBLE);
                break;
            case 1:
                ll_timer_lay.setVisibility(View.VISIBLE);
                break;
            case 2:
                ll_timer_lay.setVisibility(View.VISIBLE);
                iv_music_start.setImageResource(R.mipmap.icon_start_music);
                tv_my_left.setText("音效");
                tv_my_right.setText("环境");
                break;
            case 3:
                iv_music_start.setImageResource(R.mipmap.icon_music_stop);
                tv_my_left.setText("音效");
                tv_my_right.setText("环境");
                break;
            // The side pages swap the close button to one image. Page 9 restores the other image,
            // which matches the close button's stop-service action on that page.
            case 5:
                uiType = 5;
                iv_fins_service.setImageResource(R.mipmap.icon_fin_whit);
                ll_my_music.setVisibility(View.VISIBLE);
                ll_start_music.setVisibility(View.GONE);
                ll_my_music_sc.setVisibility(View.GONE);
                ll_my_music_yx.setVisibility(View.GONE);
                ll_my_music_hj.setVisibility(View.GONE);
                tv_title.setText("我的声音");
                break;
            case 6:
                uiType = 6;
                iv_fins_service.setImageResource(R.mipmap.icon_fin_whit);
                rl_list_sc.setVisibility(View.VISIBLE);
                rl_list_sc_2.setVisibility(View.GONE);
                ll_my_music.setVisibility(View.GONE);
                ll_start_music.setVisibility(View.GONE);
                ll_my_music_sc.setVisibility(View.VISIBLE);
                ll_my_music_yx.setVisibility(View.GONE);
                ll_my_music_hj.setVisibility(View.GONE);
                tv_title.setText("我的收藏");
                break;
            case 7:
                uiType = 7;
                iv_fins_service.setImageResource(R.mipmap.icon_fin_whit);
                ll_my_music.setVisibility(View.GONE);
                ll_start_music.setVisibility(View.GONE);
                ll_my_music_sc.setVisibility(View.GONE);
                ll_my_music_yx.setVisibility(View.VISIBLE);
                ll_my_music_hj.setVisibility(View.GONE);
                tv_title.setText("音效");
                break;
            case 8:
                uiType = 8;
                iv_fins_service.setImageResource(R.mipmap.icon_fin_whit);
                ll_my_music.setVisibility(View.GONE);
                ll_start_music.setVisibility(View.GONE);
                ll_my_music_sc.setVisibility(View.GONE);
                ll_my_music_yx.setVisibility(View.GONE);
                ll_my_music_hj.setVisibility(View.VISIBLE);
                tv_title.setText("环境");
                break;
            case 9:
                uiType = 9;
                iv_fins_service.setImageResource(R.mipmap.levit_delete);
                ll_my_music.setVisibility(View.GONE);
                ll_start_music.setVisibility(View.VISIBLE);
                ll_my_music_sc.setVisibility(View.GONE);
                ll_my_music_yx.setVisibility(View.GONE);
                ll_my_music_hj.setVisibility(View.GONE);
                tv_title.setText("变声器");
                break;
            // Page 10 only swaps the two collection lists inside the collection page; it keeps
            // that page's title and close icon.
            case 10:
                uiType = 10;
                rl_list_sc_2.setVisibility(View.VISIBLE);
                rl_list_sc.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Drags the icon the same way the panel is dragged, but through the icon's own LayoutParams.
     */
    private class IconFloatingOnTouchListener implements View.OnTouchListener {
        private int x, y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    iconlayoutParams.x = iconlayoutParams.x + movedX;
                    iconlayoutParams.y = iconlayoutParams.y + movedY;
                    // 更新悬浮窗控件布局
                    windowManager.updateViewLayout(v, iconlayoutParams);
                    break;
                default:
                    break;
            }
            // Returning false lets the view's own touch handling run, so a tap also reaches the
            // icon's click listener.
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the flags set in onCreate and posts the view model through LiveDataBus under its
        // class name, so observers learn that the overlay is gone.
        super.onDestroy();
        isStarted = false;
        MusicViewModel.getInstance().setLev(false);
        LiveDataBus.get().with(MusicViewModel.class.getName()).postValue(MusicViewModel.getInstance());
        // A recording in progress and its counter end with the service.
        if (countdown != null)
            countdown.dispose();
        soundTouchRec.stopRecord();
        // Each window is removed only if it was added: the panel stays null until the first icon
        // tap, and both stay null without overlay permission.
        if (displayView != null)
            windowManager.removeView(displayView);       //移除悬浮窗口
        if (icon != null)
            windowManager.removeView(icon);       //移除悬浮窗口
    }
}
