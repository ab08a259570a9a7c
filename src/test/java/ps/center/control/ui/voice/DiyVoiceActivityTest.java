/*
 * Tests the custom voice screen with TestAudio feeding a 440 Hz tone into the microphone and
 * TestServer serving the effect lists. setUp builds the screen and waits for three voice effects
 * and four ambient sounds. record clicks start twice around a real sleep. awaitProcessed deletes
 * the output, applies a pick and waits until the processed file exists and has been played. The
 * tests cover a too-short recording, effect, speed and pitch measured on the output file, saving
 * and leaving, sending into another app once it records, and processing when the lists could not
 * load.
 */
package ps.center.control.ui.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ps.center.control.R;
import ps.center.control.TestAudio;
import ps.center.control.TestServer;
import ps.center.control.TestUi;
import ps.center.control.ui.dialog.SaveNotDialog;
import ps.center.control.ui.dialog.Time3Dialog;

@RunWith(RobolectricTestRunner.class)
public class DiyVoiceActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DiyVoiceActivity diy;
    private File output;

    @Before
    public void setUp() throws Exception {
        TestServer.newUser();
        // Recording, wake-lock and storage permissions are granted before the screen is built, so
        // no prompt interrupts the flow.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The tone is set before the screen exists, so every recording in this class hears 440 Hz.
        TestAudio.microphoneHears(440);
        ActivityController<DiyVoiceActivity> controller = Robolectric.buildActivity(DiyVoiceActivity.class).setup();
        diy = controller.get();
        // The tests read the processed sound back from my_audios/temp_sound.wav in the app's files
        // dir.
        output = new File(diy.getFilesDir(), "my_audios/temp_sound.wav");
        RecyclerView effects = diy.findViewById(R.id.people_voice_list);
        RecyclerView ambient = diy.findViewById(R.id.env_voice_list);
        // The lists load asynchronously; the server supplies three voice effects and four ambient
        // sounds.
        TestServer.await(() -> effects.getAdapter().getItemCount() == 3 && ambient.getAdapter().getItemCount() == 4);
    }

    /**
     * Thread.sleep spends real time between the two clicks; idling the looper before the stop
     * click runs work posted meanwhile, and 100 ms of looper time afterwards runs work posted by
     * the stop.
     */
    private void record(long millis) throws InterruptedException {
        diy.findViewById(R.id.start).performClick();
        Thread.sleep(millis);
        ShadowLooper.idleMainLooper();
        diy.findViewById(R.id.start).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Applies what the user picked and waits for the processed file to play. */
    private void awaitProcessed(Runnable pick) throws Exception {
        // Deleting the output and forgetting past plays first makes the wait succeed only on a
        // file made by this pick.
        output.delete();
        TestAudio.forgetPlayed();
        pick.run();
        TestServer.await(() -> output.exists() && TestAudio.wasPlayed(output));
    }

    private void slide(int id, int progress) {
        SeekBar bar = diy.findViewById(id);
        bar.setProgress(progress);
        // setProgress does not call onStopTrackingTouch, so the listener is called directly to
        // apply the new value.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void aShortRecordingIsRefused() throws Exception {
        // A 300 ms recording is refused as too short, and save is then refused because no effect
        // was chosen.
        record(300);
        assertEquals("录音时长太短", TestUi.toastText());
        diy.findViewById(R.id.save).performClick();
        assertEquals("请先选择音效", TestUi.toastText());
    }

    @Test
    public void recordChangeSaveAndLeave() throws Exception {
        record(2400);
        RecyclerView effects = diy.findViewById(R.id.people_voice_list);
        TestUi.row(effects, 1).performClick();
        // Row 1 shows a Time3Dialog, which is dismissed before the test goes on.
        assertTrue(ShadowDialog.getLatestDialog() instanceof Time3Dialog);
        ShadowDialog.getLatestDialog().dismiss();

        awaitProcessed(() -> TestUi.row(effects, 0).performClick());
        double seconds = TestAudio.seconds(output);
        // Around the 2.4 s recording, 1.9 to 3.2 s allows for start and stop lag; a frequency
        // within 20 Hz of 440 shows that effect 0 keeps the pitch.
        assertTrue("seconds " + seconds, seconds > 1.9 && seconds < 3.2);
        assertEquals(440, TestAudio.frequency(output), 20);

        awaitProcessed(() -> slide(R.id.tv_seek, 50));
        // tv_seek at 50 halves the length within 0.15 s, and pv_seek at 50 doubles the pitch from
        // 440 to about 880 Hz.
        assertEquals(seconds / 2, TestAudio.seconds(output), 0.15);
        awaitProcessed(() -> slide(R.id.pv_seek, 50));
        assertEquals(880, TestAudio.frequency(output), 40);
        assertTrue(TestAudio.wasPlayed(output));

        diy.findViewById(R.id.back_btn).performClick();
        // Going back with unsaved work shows SaveNotDialog and the screen stays open.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SaveNotDialog);
        assertFalse(diy.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        diy.findViewById(R.id.save).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.edit)).setText("机器人");
        save.findViewById(R.id.submit_button).performClick();
        assertEquals("保存成功", TestUi.toastText());
        String[] saved = new File(diy.getFilesDir(), "collectionSave").list();
        assertEquals(1, saved.length);
        // Exactly one file is saved in collectionSave, named after the entered text, and its last
        // number may be 1, 2 or 3.
        assertTrue(saved[0], saved[0].matches("机器人--split--1--split--[123]\\.wav"));
        diy.findViewById(R.id.back_btn).performClick();
        assertTrue(diy.isFinishing());
        // Idling the main looper runs work posted while the screen finishes, inside this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSentVoicePlaysOnceTheOtherAppRecords() throws Exception {
        // A launcher activity is registered for this package so the send dialog's button has an
        // app to start.
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(weChat, launcher);
        record(2400);
        awaitProcessed(() -> TestUi.row(diy.findViewById(R.id.people_voice_list), 0).performClick());

        TestAudio.forgetPlayed();
        diy.findViewById(R.id.send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wx_btn).performClick();
        assertEquals("com.tencent.mm", shadowOf(diy).getNextStartedActivity().getComponent().getPackageName());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After 2 s nothing has played, because that app is not recording yet.
        assertFalse(TestAudio.wasPlayed(output));

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Once AudioManager reports an active MIC recording by that package, the output plays
        // within 1 s of looper time.
        shadowOf(audio).setActiveRecordingConfigurations(List.of(shadowOf(audio).createActiveRecordingConfiguration(
                1, MediaRecorder.AudioSource.MIC, "com.tencent.mm")), false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(TestAudio.wasPlayed(output));
    }

    @Test
    public void aSlideProcessesTheVoiceWhenTheListsCouldNotLoad() throws Exception {
        // With the server unreachable the lists never fill, but a slide must still process the
        // recording.
        try (AutoCloseable offline = TestServer.unreachable()) {
            // The screen is rebuilt inside the offline block because the one from setUp loaded its
            // lists online; record and awaitProcessed use this field.
            diy = Robolectric.buildActivity(DiyVoiceActivity.class).setup().get();
            record(2400);
            awaitProcessed(() -> slide(R.id.tv_seek, 50));
        }
    }
}
