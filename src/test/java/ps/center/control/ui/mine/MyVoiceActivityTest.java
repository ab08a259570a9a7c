/*
 * Robolectric test for the list of saved voices. Two recordings are saved through VoiceSaveUtils
 * with different durations, and MyVoiceActivity must list both with mm:ss times. The play button's
 * icon toggles between start and stop. Deleting a voice after confirming removes its row and its
 * file from the collectionSave folder.
 */
package ps.center.control.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import ps.center.control.R;
import ps.center.control.TestAudio;
import ps.center.control.TestUi;
import ps.center.control.utils.VoiceSaveUtils;

@RunWith(RobolectricTestRunner.class)
public class MyVoiceActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a 44-byte file to the cache dir and saves it under the name with a background id and
     * a duration in seconds; the callback asserts that the save succeeded.
     */
    private void saved(String name, String bgId, String seconds) throws Exception {
        File recording = new File(app.getCacheDir(), name + ".wav");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[44]);
        }
        VoiceSaveUtils.saveVoice(app, name, recording.getPath(), bgId, seconds, result -> assertTrue(result));
    }

    @Test
    public void listsPlaysStopsAndDeletesTheSavedVoices() throws Exception {
        TestAudio.microphoneHears(440);
        saved("萝莉音", "2", "3");
        saved("大叔音", "-1", "75");
        MyVoiceActivity voices = Robolectric.buildActivity(MyVoiceActivity.class).setup().get();
        RecyclerView list = voices.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, voices.findViewById(R.id.not_voice_text).getVisibility());
        // The list order is not fixed, so the row holding the first voice is found by its title.
        int loli = ((TextView) TestUi.row(list, 0).findViewById(R.id.title)).getText().toString().equals("萝莉音") ? 0 : 1;
        // Durations are shown as minutes and seconds: 3 becomes 00:03 and 75 becomes 01:15.
        assertEquals("00:03", ((TextView) TestUi.row(list, loli).findViewById(R.id.time)).getText().toString());
        assertEquals("01:15", ((TextView) TestUi.row(list, 1 - loli).findViewById(R.id.time)).getText().toString());

        ImageView start = TestUi.row(list, loli).findViewById(R.id.start);
        // The first click starts playback and shows the stop icon; the second stops it and
        // restores the start icon.
        start.performClick();
        assertEquals(R.mipmap.voice_stop_icon, shadowOf(start.getDrawable()).getCreatedFromResId());
        start.performClick();
        assertEquals(R.mipmap.voice_start_icon, shadowOf(start.getDrawable()).getCreatedFromResId());

        // After the dialog's confirm button, one row remains, and only the other voice's file is
        // left in the files dir's collectionSave folder.
        TestUi.row(list, loli).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_button).performClick();
        assertEquals("删除成功", TestUi.toastText());
        assertEquals(1, list.getAdapter().getItemCount());
        String[] left = new File(app.getFilesDir(), "collectionSave").list();
        assertEquals(1, left.length);
        assertFalse(left[0].startsWith("萝莉音"));
    }
}
