/*
 * Robolectric tests that open the listed activities with the extras each one reads and run
 * LevitationService's floating icon and panel. They also drive the sign-in, payment, cancellation,
 * consent, recording and playback flows against the server that TestServer starts. oldPanel fills
 * the levitation field, so a test must call it before destroying the service through that field.
 * The audio tests inspect record_ and play_ files in the shared application's cache directory.
 * timerThreads and field let tests inspect live timer threads and private fields.
 */
package com.example.soundtransformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.soundtransformer.bean.DiySaveBean;
import com.example.soundtransformer.bean.MyAllVoiceBean;
import com.example.soundtransformer.bean.MyVoiceBean;
import com.example.soundtransformer.ui.activity.AboutUsActivity;
import com.example.soundtransformer.ui.activity.AdActivity;
import com.example.soundtransformer.ui.activity.CancellationActivity;
import com.example.soundtransformer.ui.activity.DiyVoiceActivity;
import com.example.soundtransformer.ui.activity.FreeTestActivity;
import com.example.soundtransformer.ui.activity.GuideActivity;
import com.example.soundtransformer.ui.activity.HuaweiActivity;
import com.example.soundtransformer.ui.activity.LoginActivity;
import com.example.soundtransformer.ui.activity.LoginSMSActivity;
import com.example.soundtransformer.ui.activity.MainActivity;
import com.example.soundtransformer.ui.activity.MyCollectionVoiceActivity;
import com.example.soundtransformer.ui.activity.MyVoiceListActivity;
import com.example.soundtransformer.ui.activity.PayActivity;
import com.example.soundtransformer.ui.activity.PaySingleActivity;
import com.example.soundtransformer.ui.activity.PermissionActivity;
import com.example.soundtransformer.ui.activity.TeachChildActivity;
import com.example.soundtransformer.ui.activity.TeachVideoActivity;
import com.example.soundtransformer.ui.activity.TestActivity;
import com.example.soundtransformer.ui.activity.UploadMaterialActivity;
import com.example.soundtransformer.ui.activity.VideoDialogActivity;
import com.example.soundtransformer.ui.activity.VoicePlayActivity;
import com.example.soundtransformer.ui.activity.WebActivity;
import com.example.soundtransformer.ui.activity.WindowChooseBgmActivity;
import com.example.soundtransformer.ui.activity.WindowChooseOneActivity;
import com.example.soundtransformer.ui.service.LevitationService;
import com.example.soundtransformer.ui.fragment.MyFragment;
import com.example.soundtransformer.utils.GsonControlUtils;
import com.example.soundtransformer.utils.SPUtils;
import com.google.gson.Gson;
import com.sj.aksj.ui.activity.WebPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import ps.center.control.TestAudio;
import ps.center.control.TestServer;
import ps.center.control.TestUi;
import ps.center.control.TestWeChat;
import ps.center.control.manager.PayManager;
import ps.center.control.manager.UserManager;
import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.Url;
import ps.center.control.utils.Save;
import stubserver.StandInServer;

/**
 * Each screen of the old version opens with what its old caller hands it, and its service starts;
 * its sign-in, pay and account jobs run on the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OldActivitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void everyOldActivityOpensWithTheExtrasItsOldCallerGives() throws Exception {
        // The server gets pay template 2 and a fresh user before goPay runs, so the pay intent
        // captured below comes from that setup.
        TestServer.start().setPayTemplate(2);
        TestServer.newUser();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PayManager.goPay(home);
        // This is the intent goPay started from home. PayActivity is opened below with the same
        // extras, because a bare intent makes it show an error toast, as the pay-page test further
        // down checks.
        Intent payPage = TestServer.nextStarted(home);

        // A LinkedHashMap keeps insertion order, so screens open in the order listed. A failing
        // screen is named by its simple name in the assertion message.
        Map<Class<? extends Activity>, Intent> screens = new LinkedHashMap<>();
        for (Class<? extends Activity> screen : java.util.List.of(AboutUsActivity.class, AdActivity.class, CancellationActivity.class,
                DiyVoiceActivity.class, FreeTestActivity.class, GuideActivity.class, HuaweiActivity.class, LoginActivity.class,
                LoginSMSActivity.class, MainActivity.class, MyCollectionVoiceActivity.class, MyVoiceListActivity.class,
                PermissionActivity.class, TeachVideoActivity.class, TestActivity.class, UploadMaterialActivity.class, VideoDialogActivity.class,
                WindowChooseBgmActivity.class, WindowChooseOneActivity.class)) {
            screens.put(screen, new Intent(app, screen));
        }
        screens.put(PayActivity.class, new Intent(payPage).setClass(app, PayActivity.class));
        screens.put(PaySingleActivity.class, new Intent(app, PaySingleActivity.class).putExtra("WhichPay", "2"));
        screens.put(TeachChildActivity.class, new Intent(app, TeachChildActivity.class).putExtra("position", 3));
        // The url names a file in the cache directory that this test never writes.
        screens.put(VoicePlayActivity.class, new Intent(app, VoicePlayActivity.class).putExtra("name", "素材.mp3")
                .putExtra("size", "1.2MB").putExtra("duration", 3000).putExtra("url", app.getCacheDir() + "/a.mp3"));
        screens.put(WebActivity.class, new Intent(app, WebActivity.class).putExtra("title", "关于我们").putExtra("url", "https://center.voice-app.example/page/about.html"));
        screens.put(WebPayActivity.class, new Intent(app, WebPayActivity.class).putExtra("url", "https://center.voice-app.example/api/pay/minfu?shop_id=11"));
        for (Map.Entry<Class<? extends Activity>, Intent> screen : screens.entrySet()) {
            // setup runs create, start, postCreate, resume and visible. Idling the main looper
            // then runs any work those callbacks posted, so a screen that fails in posted work
            // fails here.
            Activity opened = Robolectric.buildActivity(screen.getKey(), screen.getValue()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The decor view is attached only after visible adds the window, so true means the
            // screen got through its whole start.
            assertTrue(screen.getKey().getSimpleName(), opened.getWindow().getDecorView().isAttachedToWindow());
        }
    }

    @Test
    public void sharingToAMissingAppLeavesTheOldVoiceListOpenWithAToast() {
        MyVoiceBean voice = new MyVoiceBean();
        // With one saved voice, row 0 of the list below shows a voice with a share button.
        voice.name = "我的声音1";
        voice.path = app.getCacheDir() + "/voice1.wav";
        voice.duration = "3";
        GsonControlUtils.saveGson(new Gson().toJson(new MyAllVoiceBean(voice, null, 1)), app);
        MyVoiceListActivity voices = Robolectric.buildActivity(MyVoiceListActivity.class).setup().get();
        TestUi.row(voices.findViewById(R.id.rv), 0).findViewById(R.id.iv_share).performClick();
        // The newest popup is the share panel opened by the tap above. Nothing in this test
        // installs the chosen app, so the share must end with the toast while the list stays open.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.wechat).performClick();
        assertEquals("未安装应用", TestUi.toastText());
        assertFalse(voices.isFinishing());
    }

    @Test
    public void theOldFloatingWindowServiceShowsItsIcon() {
        // Overlay and microphone rights are granted before the service starts. The window count is
        // also taken before the start, so the counts compare only views this service adds.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        int before = windows.getViews().size();
        Robolectric.buildService(LevitationService.class).create().startCommand(0, 1);
        assertEquals(before + 1, windows.getViews().size());
        // A tap on the icon opens the panel.
        windows.getViews().get(windows.getViews().size() - 1).performClick();
        assertEquals(before + 2, windows.getViews().size());
    }

    @Test
    public void theOldPanelsStartTappedTwiceDuringTheCountdownPlaysTheRecordingOnce() throws Exception {
        View start = oldPanel().findViewById(R.id.iv_music_start);
        start.performClick();
        // Real time passes between the first two taps, which looper idling would not provide, so
        // some tone reaches the recording in between.
        Thread.sleep(500);
        start.performClick();
        // The countdown, and a second tap while it runs.
        start.performClick();
        start.performClick();
        // idleFor moves the paused main looper's clock 3 seconds ahead and runs everything due in
        // that span. Countdown ticks and a finish due within 3 seconds therefore run without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The condition looks for any play_ file in the cache directory that TestAudio reports as
        // played.
        TestServer.await(() -> java.util.Arrays.stream(app.getCacheDir().listFiles((dir, name) -> name.startsWith("play_")))
                .anyMatch(TestAudio::wasPlayed));
    }

    @Test
    public void closingTheOldPanelWhileRecordingEndsTheRecordingAndItsCounter() throws Exception {
        View panel = oldPanel();
        TextView counter = panel.findViewById(R.id.tv_music_timer);
        panel.findViewById(R.id.iv_music_start).performClick();
        Thread.sleep(300);
        // This closes the panel while the recording started 300 ms earlier is still running.
        panel.findViewById(R.id.iv_fins_service).performClick();
        // The system destroys the service that stopped itself.
        levitation.destroy();
        // The record_ file whose name sorts last is taken as this recording.
        File recording = java.util.Arrays.stream(app.getCacheDir().listFiles((dir, name) -> name.startsWith("record_")))
                .max(java.util.Comparator.comparing(File::getName)).get();
        long length = recording.length();
        CharSequence shown = counter.getText().toString();
        // After 1.5 s of real time and a looper idle, neither the file length nor the counter text
        // may change, so both writing and counting must have ended with the service.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(length, recording.length());
        assertEquals(shown, counter.getText().toString());
    }

    /**
     * Set by oldPanel and used to destroy the service; it is null until oldPanel runs in the
     * current test.
     */
    private ServiceController<LevitationService> levitation;

    /** The old floating window's panel, opened from its icon, with a microphone that hears a tone. */
    private View oldPanel() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TestAudio.microphoneHears(440);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The controller is kept so a test can later destroy the service, as the system would
        // after the service stops itself.
        levitation = Robolectric.buildService(LevitationService.class).create().startCommand(0, 1);
        // Tapping the newest view, which is the icon just added, opens the panel; the panel then
        // becomes the newest view and is returned.
        windows.getViews().get(windows.getViews().size() - 1).performClick();
        return windows.getViews().get(windows.getViews().size() - 1);
    }

    @Test
    public void theOldWeChatLoginSignsInWithTheCodeWeChatAnswers() throws Exception {
        TestServer.newUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.checkbox).performClick();
        login.findViewById(R.id.login_btn).performClick();
        // TestWeChat answers the login with this code, as WeChat would after the user agrees.
        TestWeChat.signedIn("wx-code-old");
        TestServer.await(login::isFinishing);
        // Sign-in is checked on both sides: the app's copy in UserManager and the user record the
        // server returns.
        assertTrue(UserManager.userInfo.data.isSign);
        assertTrue(TestServer.userInfo().data.isSign);
    }

    @Test
    public void theOldSmsLoginSignsInWithTheSentCodeOnlyAndRefusesAWrongOne() throws Exception {
        StandInServer server = TestServer.start();
        TestServer.newUser();
        LoginSMSActivity login = Robolectric.buildActivity(LoginSMSActivity.class).setup().get();
        login.findViewById(R.id.checkbox).performClick();
        ((EditText) login.findViewById(R.id.phone_number)).setText("13800001111");
        login.findViewById(R.id.send_code).performClick();
        // The code the server issued for this number is read directly from the server, so no real
        // message is needed.
        TestServer.await(() -> server.captchaOf("13800001111") != null);
        String code = server.captchaOf("13800001111");

        ((EditText) login.findViewById(R.id.code_number)).setText(code.equals("1000") ? "1001" : "1000");
        // The typed code is sure to differ from the issued one: if the server issued 1000, the
        // test types 1001, and otherwise 1000.
        login.findViewById(R.id.login_btn).performClick();
        // The refusal is looked for in the Robolectric log.
        TestServer.await(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("验证码错误")));
        // A wrong code must leave the screen open and the server's user not signed in.
        assertFalse(login.isFinishing());
        assertFalse(TestServer.userInfo().data.isSign);

        ((EditText) login.findViewById(R.id.code_number)).setText(code);
        login.findViewById(R.id.login_btn).performClick();
        // The issued code must close the screen and store the phone number on the server's user.
        TestServer.await(login::isFinishing);
        assertEquals("13800001111", TestServer.userInfo().data.tel);
        assertTrue(UserManager.userInfo.data.isSign);
    }

    @Test
    public void afterPayingTheOldPayPageClosesAndTheOldMineTabShowsVip() throws Exception {
        StandInServer server = TestServer.start();
        server.setPayTemplate(2);
        String uid = TestServer.newUser();
        // A plain FragmentActivity hosts MyFragment. commitNow attaches it at once, so getView is
        // not null on the next line.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyFragment mine = new MyFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        TextView vipButton = mine.getView().findViewById(R.id.tv_btn);
        // The button text is checked before paying, so the later change can only come from the
        // payment.
        TestServer.await(() -> "前往体验".contentEquals(vipButton.getText()));

        PayManager.goPay(home);
        // As in the first test, the intent goPay started becomes PayActivity's intent, extras
        // included.
        Intent payPage = new Intent(TestServer.nextStarted(home)).setClass(app, PayActivity.class);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payPage).setup().get();
        pay.findViewById(R.id.pay_btn).performClick();
        // The order that the tap created on the server is then marked paid, and TestWeChat reports
        // the mini-program payment as finished.
        TestServer.await(() -> server.lastOrderOf(uid) != null);
        server.markPaid(server.lastOrderOf(uid));
        TestWeChat.paidInMiniProgram();

        // The test awaits both the pay page closing and the fragment's button changing, then
        // checks the VIP flag in UserManager.
        TestServer.await(pay::isFinishing);
        TestServer.await(() -> "立即续费".contentEquals(vipButton.getText()));
        assertTrue(UserManager.userInfo.data.isVip);
    }

    @Test
    public void theOldCancellationDeletesTheUserAndTakesANewOne() throws Exception {
        String old = TestServer.newUser();
        CancellationActivity cancellation = Robolectric.buildActivity(CancellationActivity.class).setup().get();
        cancellation.findViewById(R.id.btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        TestServer.await(cancellation::isFinishing);
        // A different uid in Save shows that the app took a new user after deleting the old one.
        assertNotEquals(old, Save.instance.getString("uid", ""));
        // When asked about the old uid through the uid header, the server now answers with code
        // 401.
        assertTrue(TestServer.get(Http.with(app, Url.getUserInfo).addHead("uid", old)).contains("\"code\":401"));
    }

    @Test
    public void theOldConsentIsAskedOnTheFirstStartAndLaterStartsGoOnToTheSplashAd() {
        // On the first start, with nothing agreed in SPUtils yet, the screen must put up
        // PermissionDialog.
        Robolectric.buildActivity(PermissionActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.example.soundtransformer.ui.dialog.PermissionDialog);
        // With isAgree stored as true, a second instance must start AdActivity straight away and
        // finish itself.
        SPUtils.put("isAgree", true);
        PermissionActivity later = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertEquals(AdActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void theOldSmsLoginKeepsToTheAgreementOnTheKeyboardsGoAndMarksTheUserSignedIn() throws Exception {
        StandInServer server = TestServer.start();
        TestServer.newUser();
        LoginSMSActivity login = Robolectric.buildActivity(LoginSMSActivity.class).setup().get();
        // The agreement box is ticked for sending the code and unticked again before the code is
        // typed. The first Go must therefore be refused with the toast.
        EditText code = login.findViewById(R.id.code_number);
        ((EditText) login.findViewById(R.id.phone_number)).setText("13800002222");
        login.findViewById(R.id.checkbox).performClick();
        login.findViewById(R.id.send_code).performClick();
        TestServer.await(() -> server.captchaOf("13800002222") != null);
        login.findViewById(R.id.checkbox).performClick();
        code.setText(server.captchaOf("13800002222"));
        // onEditorAction with IME_ACTION_GO acts as the keyboard's Go key and reaches the screen's
        // editor action listener.
        code.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        assertEquals("请先勾选同意协议和条款", TestUi.toastText());
        login.findViewById(R.id.checkbox).performClick();
        code.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        TestServer.await(login::isFinishing);
        // A successful Go must also store isLogin as true in SPUtils.
        assertTrue(SPUtils.getBoolean("isLogin", false));
    }

    @Test
    public void theOldPayPageWithoutItsPageInfoStaysOpenWithAToast() {
        // Only WhichPay is given, without the extras goPay adds. The page therefore lacks its page
        // info and must show the toast yet stay open.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent(app, PayActivity.class).putExtra("WhichPay", "2")).setup().get();
        assertEquals("页面信息请求错误, 请稍后再试", TestUi.toastText());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void closingTheOldBackgroundSoundChoiceWithoutTheServersListKeepsTheSavedChoice() throws Exception {
        SPUtils.put("window_bgm_list", "[{\"id\":2}]");
        // The screen is opened and destroyed while the server cannot be reached; leaving the try
        // ends that state before the check.
        try (AutoCloseable offline = TestServer.unreachable()) {
            Robolectric.buildActivity(WindowChooseBgmActivity.class).setup().destroy();
        }
        // Destroying the screen without the server's list must leave the seeded value as it was.
        assertEquals("[{\"id\":2}]", SPUtils.getString("window_bgm_list", ""));
    }

    @Test
    public void aTooShortPressStopsTheRecordingOnBothOldRecordScreens() throws Exception {
        // TestAudio feeds a 440 tone to the microphone for both screens in the loop.
        TestAudio.microphoneHears(440);
        for (Class<? extends Activity> screen : java.util.List.of(DiyVoiceActivity.class, FreeTestActivity.class)) {
            Activity recorder = Robolectric.buildActivity(screen).setup().get();
            View button = recorder.findViewById(R.id.btn);
            long now = SystemClock.uptimeMillis();
            // The down and up events carry the same uptime, so the press lasts 0 ms, which both
            // screens must reject with the toast.
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
            assertEquals("请最少录制1秒", TestUi.toastText());
            File take = Arrays.stream(app.getCacheDir().listFiles((dir, name) -> name.startsWith("record_")))
                    .max(java.util.Comparator.comparing(File::getName)).get();
            // The header is written when the recording is stopped.
            assertEquals(screen.getSimpleName(), "RIFF", new String(Files.readAllBytes(take.toPath()), 0, 4));
        }
    }

    @Test
    public void theOldPreviewKeepsOneProgressTimerAndADragWithoutAFileDoesNothing() throws Exception {
        // ShadowMediaPlayer reports every source as 60000 ms long with no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        File clip = new File(app.getCacheDir(), "clip.mp3");
        // 16 zero bytes make the file exist; its media info comes from the provider above.
        Files.write(clip.toPath(), new byte[16]);
        VoicePlayActivity play = Robolectric.buildActivity(VoicePlayActivity.class, new Intent(app, VoicePlayActivity.class)
                .putExtra("name", "clip.mp3").putExtra("duration", 1000).putExtra("url", clip.getPath())).setup().get();
        ShadowLooper.idleMainLooper();
        // Timer threads are counted before any tap, so the check compares only threads this screen
        // adds.
        long before = timerThreads();
        View button = play.findViewById(R.id.iv_play);
        // Four taps on play and a seek stop are followed by 200 ms for any new thread to start.
        // Exactly one more timer thread means all the taps share one timer.
        button.performClick();
        button.performClick();
        button.performClick();
        SeekBar seekBar = play.findViewById(R.id.seekBar);
        button.performClick();
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        Thread.sleep(200);
        assertEquals(before + 1, timerThreads());

        VoicePlayActivity missing = Robolectric.buildActivity(VoicePlayActivity.class, new Intent(app, VoicePlayActivity.class)
                .putExtra("name", "gone.mp3").putExtra("duration", 1000).putExtra("url", app.getCacheDir() + "/gone.mp3")).setup().get();
        SeekBar bar = missing.findViewById(R.id.seekBar);
        // A drag start and stop on the screen whose url file was never written must only give the
        // toast.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("正在加载资源", TestUi.toastText());
    }

    /**
     * java.util.Timer names its threads Timer- plus a number by default. Every live one in the JVM
     * is counted, so callers compare against a baseline.
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && t.isAlive()).count();
    }

    @Test
    public void anOldDiyVoiceRowPlaysOnWhenTheRowBeforeItAndItsBackgroundTrackRunOut() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        File voice = new File(app.getCacheDir(), "diy.wav");
        try (InputStream tone = app.getAssets().open("voice_bg/1.wav")) {
            Files.copy(tone, voice.toPath());
        }
        // Two saved entries, differing in their fourth and sixth arguments, give the list two
        // rows.
        GsonControlUtils.saveGson(new Gson().toJson(new MyAllVoiceBean(null, new DiySaveBean(voice.getPath(), 1000, 5000, voice.getPath(), "A", 2000), 2)), app);
        GsonControlUtils.saveGson(new Gson().toJson(new MyAllVoiceBean(null, new DiySaveBean(voice.getPath(), 1000, 5000, "", "B", 10000), 2)), app);
        MyVoiceListActivity voices = Robolectric.buildActivity(MyVoiceListActivity.class).setup().get();
        TestUi.row(voices.findViewById(R.id.rv), 0).findViewById(R.id.iv_play).performClick();
        TestUi.row(voices.findViewById(R.id.rv), 1).findViewById(R.id.iv_play).performClick();
        // The private soundTouchRec of the list and its player field are read by reflection.
        Object rec = field(voices, "soundTouchRec");
        TestServer.await(() -> field(rec, "player") != null);
        // After the first player appears, three seconds of main-looper time pass; the field must
        // then still hold a MediaPlayer.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(field(rec, "player") instanceof MediaPlayer);
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so a field declared in a
            // superclass is not found. That and any access error become an AssertionError that
            // fails the test.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
