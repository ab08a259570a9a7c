/*
 * Checks the feedback screen. An empty submit is refused with a toast and the screen stays open,
 * while ordinary text gives the success toast and closes it. Two hidden phrases divert the submit
 * instead: one opens LogActivity showing what Log.input recorded, the other shows a DeviceDialog
 * with the stored uid.
 */
package ps.center.control.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ps.center.control.R;
import ps.center.control.TestUi;
import ps.center.control.ui.dialog.DeviceDialog;
import ps.center.control.utils.Log;
import ps.center.control.utils.Save;
import ps.center.log.LogActivity;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void emptyTextIsRefusedAndATextIsAccepted() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.submit).performClick();
        assertEquals("请先填写内容", TestUi.toastText());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.edit)).setText("变声很好用");
        feedback.findViewById(R.id.submit).performClick();
        assertEquals("反馈成功，我们会尽快处理。", TestUi.toastText());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void hiddenWordsOpenTheLogAndTheDeviceIds() {
        // The uid and a log line are set before the screen is built, so each can be found in what
        // the hidden phrases open.
        Save.instance.put("uid", "100123");
        Log.input.write("recorded for support");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText edit = feedback.findViewById(R.id.edit);

        edit.setText("日志信息");
        feedback.findViewById(R.id.submit).performClick();
        // The log phrase starts another screen instead of sending feedback.
        Intent next = shadowOf(feedback).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), next.getComponent().getClassName());
        LogActivity log = Robolectric.buildActivity(LogActivity.class, next).setup().get();
        String shown = ((TextView) log.findViewById(R.id.log_text)).getText().toString();
        assertTrue(shown, shown.contains("recorded for support"));

        // Reusing the same screen shows that the text is checked again on every submit.
        edit.setText("设备信息");
        feedback.findViewById(R.id.submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeviceDialog && dialog.isShowing());
        String user = ((TextView) dialog.findViewById(R.id.user_id)).getText().toString();
        assertTrue(user, user.contains("100123"));
        // Unlike ordinary text, the device phrase never finishes the screen.
        assertFalse(feedback.isFinishing());
    }
}
