/*
 * Robolectric tests for the overlay views that WindowService adds. setUp grants overlay and
 * record-audio permission and stores a 3-second delay plus one chosen effect and one background in
 * Save. It also marks clip 2003 as collected on the server and saves one local voice, then starts
 * the service and clicks the ball to open the panel. The views are read from the shadow window
 * manager in the order they were added. The ball is last after start; after the click the panel
 * and the countdown are the last two. assertCountdownThenPlayed covers the state every send
 * shares, stepping the looper around the 3-second delay.
 */
package ps.center.control.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ps.center.control.R;
import ps.center.control.TestAudio;
import ps.center.control.TestServer;
import ps.center.control.TestUi;
import ps.center.control.okhttp.Http;
import ps.center.control.utils.DownTimerUtil;
import ps.center.control.utils.Save;
import ps.center.control.utils.VoiceSaveUtils;

/**
 * The floating window: the ball opens the panel; each tab sends a voice that plays when the
 * countdown of the chosen delay ends.
 */
@RunWith(RobolectricTestRunner.class)
public class WindowServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can destroy the service. The closing test destroys it itself and nulls this
     * field, which makes tearDown skip it.
     */
    private ServiceController<WindowService> controller;
    private View ball;
    private View panel;
    private View countdown;
    private String uid;

    @Before
    public void setUp() throws Exception {
        uid = TestServer.newUser();
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TestAudio.microphoneHears(440);
        // The value 3 is the "3" later read on the countdown, and it sets the timing that
        // assertCountdownThenPlayed steps through.
        Save.instance.put("windowVoicePlayDowntime", 3);
        Save.instance.put("selectedVoiceList", "[{\"pv\":100,\"tv\":50,\"title\":\"萝莉\",\"img\":\"\",\"select\":false}]");
        Save.instance.put("selectedVoiceBgList", "[{\"id\":2,\"name\":\"下雨\",\"image\":\"\",\"select\":false}]");
        // Collects clip 2003 for this uid, so the collection tab later lists exactly one row whose
        // audio URL ends in /media/clip/2003.wav.
        TestServer.get(Http.with(app, "https://voice.example/api/voice/updateVoiceCollectStatus?uid=" + uid + "&id=2003&status=1"));
        File voice = new File(app.getCacheDir(), "mine.wav");
        java.nio.file.Files.write(voice.toPath(), new byte[44]);
        // Registers the written file as a saved voice; the result callback is ignored, so the test
        // relies on the save having taken effect before the service starts.
        VoiceSaveUtils.saveVoice(app, "我的声音", voice.getPath(), "-1", "2", result -> { });

        // startCommand(0, 1) passes no flags and start id 1, which runs onStartCommand once.
        controller = Robolectric.buildService(WindowService.class).create().startCommand(0, 1);
        List<View> views = windows();
        // The ball is the newest window right after the service starts.
        ball = views.get(views.size() - 1);
        ball.performClick();
        views = windows();
        // This index arithmetic depends on the panel being added before the countdown; if that
        // order changes, the two fields swap.
        panel = views.get(views.size() - 2);
        countdown = views.get(views.size() - 1);
        assertEquals(View.GONE, ball.getVisibility());
        assertEquals(View.GONE, countdown.getVisibility());
    }

    @After
    public void tearDown() {
        // Runs main-looper tasks queued within 10 seconds of fake time, so pending countdown
        // callbacks finish before the service is destroyed.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        if (controller != null) {
            controller.destroy();
        }
    }

    private List<View> windows() {
        WindowManager manager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Robolectric's window manager shadow keeps every added view in order of addition.
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
    }

    private void tab(int position) {
        // Clicks the row at that position of the panel's tab list; position 1 selects saved voices
        // and 2 selects collected clips.
        TestUi.row(panel.findViewById(R.id.tab), position).performClick();
    }

    /** After a send: the panel folds to the ball, the countdown shows, and nothing plays before it ends. */
    private void assertCountdownThenPlayed(java.util.function.BooleanSupplier played) throws Exception {
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("3", ((TextView) countdown.findViewById(R.id.time)).getText().toString());
        assertTrue(DownTimerUtil.isRunning);
        // After 2 of the 3 seconds nothing may have played. Another 2 seconds (4 in total) passes
        // the delay, so the timer must be stopped, and playback is then awaited because it may
        // land after the tick.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(played.getAsBoolean());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(DownTimerUtil.isRunning);
        TestServer.await(played);
    }

    @Test
    public void recordsChangesAndPlaysTheVoiceWhenTheCountdownEnds() throws Exception {
        File output = new File(app.getFilesDir(), "my_audios/temp_sound.wav");
        panel.findViewById(R.id.image).performClick();
        // Thread.sleep spends real time, not looper time, so the recording started by the first
        // click lasts about 1.8 s of wall clock before the second click.
        Thread.sleep(1800);
        panel.findViewById(R.id.animation).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.bottom_layout).getVisibility());

        RecyclerView effects = panel.findViewById(R.id.top);
        assertEquals(2, effects.getAdapter().getItemCount());
        // With two effects listed, row 1 is the second; applying it must write the output file and
        // play it.
        TestUi.row(effects, 1).performClick();
        TestServer.await(() -> output.exists() && TestAudio.wasPlayed(output));
        // The file is deleted and the play log cleared so the next await cannot pass on the
        // previous result.
        output.delete();
        TestAudio.forgetPlayed();
        TestUi.row(panel.findViewById(R.id.bottom), 1).performClick();
        TestServer.await(() -> output.exists() && TestAudio.wasPlayed(output));
        // With the microphone set to 440 Hz, this choice must yield about 880 Hz, within 40 Hz
        // either way.
        assertEquals(880, TestAudio.frequency(output), 40);

        output.delete();
        TestAudio.forgetPlayed();
        panel.findViewById(R.id.send).performClick();
        // A second send while the countdown runs is refused with a toast instead of starting
        // another timer.
        panel.findViewById(R.id.send).performClick();
        assertEquals("正在倒计时播放中..", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertCountdownThenPlayed(() -> output.exists() && TestAudio.wasPlayed(output));
    }

    @Test
    public void sendsASavedVoiceAndACollectedClipAfterTheDelay() throws Exception {
        tab(1);
        RecyclerView mine = panel.findViewById(R.id.list);
        TestUi.row(mine, 0).findViewById(R.id.send).performClick();
        // The saved voice is the first file in the collectionSave folder under the files dir.
        File saved = new File(app.getFilesDir(), "collectionSave").listFiles()[0];
        assertCountdownThenPlayed(() -> TestAudio.wasPlayed(saved));

        // The send folded the panel into the ball, so the ball is clicked to reopen it before
        // switching tabs.
        ball.performClick();
        tab(2);
        // Every page has a view with id list, so the third child of root_layout is picked first to
        // reach the collection page's list.
        View collectionPage = ((android.view.ViewGroup) panel.findViewById(R.id.root_layout)).getChildAt(2);
        RecyclerView clips = collectionPage.findViewById(R.id.list);
        TestServer.await(() -> clips.getAdapter().getItemCount() == 1);
        TestUi.row(clips, 0).findViewById(R.id.send).performClick();
        String clip = TestServer.start().baseUrl() + "/media/clip/2003.wav";
        assertCountdownThenPlayed(() -> TestAudio.wasPlayed(clip));
    }

    @Test
    public void closingThePanelStopsTheService() {
        panel.findViewById(R.id.close).performClick();
        assertFalse(Save.instance.getBoolean("isWindowShow", true));
        assertEquals(View.GONE, ball.getVisibility());
        // isStoppedBySelf shows the service called stopSelf; destroying it must then remove every
        // window it added.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        controller = null;
        assertTrue(windows().isEmpty());
    }

    @Test
    public void draggingTheBallMovesItWithoutAClick() {
        // Folds the panel back into the ball so that only the ball receives the touches.
        panel.findViewById(R.id.turn).performClick();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        int x = params.x;
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Move and up are sent 50 ms after down with raw x 201. offsetLocation(-200, 0) keeps
            // the local x at 1, so only the raw position moves, by 200; the expected layout x is
            // therefore x + 200.
            MotionEvent event = MotionEvent.obtain(0, 50, action, 201, 1, 0);
            event.offsetLocation(-200, 0);
            ball.dispatchTouchEvent(event);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(x + 200, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        assertEquals(View.VISIBLE, ball.getVisibility());
        // The panel stays hidden, which shows the drag was not taken as a click on the ball.
        assertEquals(View.GONE, panel.getVisibility());
    }
}
