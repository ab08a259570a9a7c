/*
 * One Robolectric test follows the text-to-voice path. Empty input gives a toast and the counter
 * tracks length. Non-VIP users stop at Time3Dialog, while VIP users pass the trimmed text to
 * Word2VoiceChooseActivity. That screen produces and plays a file; saving it under a name closes
 * the screen, and MyVoiceActivity then lists the voice.
 */
package ps.center.control.ui.word2voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ps.center.control.R;
import ps.center.control.TestAudio;
import ps.center.control.TestServer;
import ps.center.control.TestUi;
import ps.center.control.manager.UserManager;
import ps.center.control.ui.dialog.Time3Dialog;
import ps.center.control.ui.mine.MyVoiceActivity;

@RunWith(RobolectricTestRunner.class)
public class Word2VoiceActivityTest {

    @Test
    public void onlyVipTurnsTextIntoAVoiceThatLandsInMyVoices() throws Exception {
        TestServer.newUser();
        TestAudio.microphoneHears(440);
        Word2VoiceActivity words = Robolectric.buildActivity(Word2VoiceActivity.class).setup().get();
        words.findViewById(R.id.btn).performClick();
        assertEquals("请先输入内容", TestUi.toastText());
        ((EditText) words.findViewById(R.id.et)).setText("你好世界 ");
        // The input has four characters plus a trailing space, so the counter reads 5 of a
        // 30-character limit.
        assertEquals("5/30", ((TextView) words.findViewById(R.id.tv)).getText().toString());
        words.findViewById(R.id.btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof Time3Dialog);
        // Without VIP no activity is started, only the dialog.
        assertEquals(null, shadowOf(words).getNextStartedActivity());

        // isVip is static, so it is reset at the end of the test.
        UserManager.userInfo.data.isVip = true;
        words.findViewById(R.id.btn).performClick();
        Intent next = shadowOf(words).getNextStartedActivity();
        // The extra excludes the trailing space, so the text is trimmed before it is passed on.
        assertEquals("你好世界", next.getStringExtra("content"));
        Word2VoiceChooseActivity choose = Robolectric.buildActivity(Word2VoiceChooseActivity.class, next).setup().get();
        assertEquals(12, ((RecyclerView) choose.findViewById(R.id.rv)).getAdapter().getItemCount());
        // savepath starts empty and is filled later, so the test waits for it before checking that
        // the file was played.
        TestServer.await(() -> !choose.savepath.isEmpty());
        assertTrue(choose.savepath, TestAudio.wasPlayed(new java.io.File(choose.savepath)));

        choose.findViewById(R.id.btn).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.edit)).setText("问候");
        save.findViewById(R.id.submit_button).performClick();
        // Submitting the name finishes the chooser.
        assertTrue(choose.isFinishing());

        MyVoiceActivity voices = Robolectric.buildActivity(MyVoiceActivity.class).setup().get();
        RecyclerView list = voices.findViewById(R.id.list);
        // A new user, so exactly one saved voice is expected, listed under the typed name.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("问候", ((TextView) TestUi.row(list, 0).findViewById(R.id.title)).getText().toString());
        UserManager.userInfo.data.isVip = false;
    }
}
