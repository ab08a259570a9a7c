/*
 * Runs the report screen in Robolectric with a stored uid and checks three cases in order. An
 * empty submit is refused with a toast. One hidden phrase shows a toast that starts with the uid
 * and leaves the screen open. Any other text gives the success toast and closes the screen.
 */
package ps.center.control.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ps.center.control.R;
import ps.center.control.TestUi;
import ps.center.control.utils.Save;

@RunWith(RobolectricTestRunner.class)
public class SuggestReportActivityTest {

    @Test
    public void refusesEmptyShowsTheIdsAndSubmits() {
        // The uid is stored before the activity is built, so the toast for the hidden phrase can
        // start with it.
        Save.instance.put("uid", "100456");
        SuggestReportActivity report = Robolectric.buildActivity(SuggestReportActivity.class).setup().get();
        EditText et = report.findViewById(R.id.et);
        report.findViewById(R.id.btn).performClick();
        assertEquals("请先输入内容", TestUi.toastText());

        et.setText("设备信息");
        // Entering four characters gives "4/60", which counts the characters against a limit of
        // 60.
        assertEquals("4/60", ((TextView) report.findViewById(R.id.tv)).getText().toString());
        report.findViewById(R.id.btn).performClick();
        assertTrue(TestUi.toastText(), TestUi.toastText().startsWith("UID==100456"));
        // The hidden phrase is not submitted as a report, so the screen stays open for more input.
        assertFalse(report.isFinishing());

        et.setText("有侵权内容");
        report.findViewById(R.id.btn).performClick();
        assertEquals("提交成功!", TestUi.toastText());
        assertTrue(report.isFinishing());
    }
}
