/*
 * Opens the app's dialogs on a bare Activity after the test server is started. The first test
 * shows each listed dialog and checks that it is showing, so a missing view or a wrong cast in a
 * dialog's setup fails it. The second checks that closing the two voice-list dialogs at once
 * leaves the selections saved in Save as they were. The third cancels one update download and then
 * checks that a second one ends with an install intent.
 */
package ps.center.control.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ps.center.control.R;
import ps.center.control.TestServer;
import ps.center.control.ui.BaseDialog;
import ps.center.control.utils.Save;

/**
 * Every dialog opens: its layout holds each view its code looks up, with the type it casts to.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void everyDialogOpensWithTheViewsItLooksUp() throws Exception {
        TestServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One no-op callback serves every dialog that takes one, since only opening is tested.
        BaseDialog.Call call = data -> { };
        List<Dialog> dialogs = List.of(
                new CancellationDialog(activity, call), new ColorLoadingDialog(activity, call),
                new DeleteCollectionVoiceDialog(activity, call), new DeleteSingleVoiceDialog(activity, call),
                new DeviceDialog(activity, true), new LoadingDialog(activity), new LogOutDialog(activity, call),
                new PayShortDialog(activity, call), new PermissionDialog(activity, call), new PrivacyDialog(activity, call),
                new SaveNotDialog(activity, call), new SaveVoiceDialog(activity, "in.wav", "1", "3", call),
                new SelectWindowVoiceBgDialog(activity, true, call), new SelectWindowVoiceDialog(activity, false, call),
                new SelectWindowVoiceDownTimeDialog(activity, call), new ServiceDialog(activity, "voice_service"),
                new ShareVoiceDialog(activity, call), new ShareVoiceMoreDialog(activity, call),
                new Time1Dialog(activity, call), new Time2Dialog(activity, call), new Time3Dialog(activity, call),
                new VersionUpDataDialog(activity, false, "http://127.0.0.1/update.apk", "应用更新", "新版本"),
                new VoicePacketGuideDialog(activity), new WindowPermissionDialog(activity, call));
        // Each dialog is dismissed before the next is shown, so only one is open at a time and a
        // failure names its class.
        for (Dialog dialog : dialogs) {
            dialog.show();
            assertTrue(dialog.getClass().getSimpleName(), dialog.isShowing());
            dialog.dismiss();
        }
    }

    @Test
    public void closingTheVoiceListsBeforeTheyArriveKeepsTheSavedSelection() throws Exception {
        TestServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The saved selections are seeded before the dialogs open.
        Save.instance.put("selectedVoiceList", "[{\"name\":\"a\"}]");
        Save.instance.put("selectedVoiceBgList", "[{\"name\":\"b\"}]");
        for (Dialog dialog : List.of(new SelectWindowVoiceDialog(activity, false, data -> { }),
                new SelectWindowVoiceBgDialog(activity, true, data -> { }))) {
            dialog.show();
            // close_btn is clicked right after show, before the lists from the server could have
            // arrived, and afterwards the seeded values must be unchanged.
            dialog.findViewById(R.id.close_btn).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals("[{\"name\":\"a\"}]", Save.instance.getString("selectedVoiceList", ""));
        assertEquals("[{\"name\":\"b\"}]", Save.instance.getString("selectedVoiceBgList", ""));
    }

    @Test
    public void anUpdateDownloadsInFullAfterAnEarlierOneWasCancelled() throws Exception {
        // The update file is served by the test server.
        String url = TestServer.start().baseUrl() + "/media/update.apk";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The write permission is granted up front, so the download is not held back waiting for
        // it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As in MineFragmentTest: Download/ under the external storage root, as the FileProvider expects.
        java.lang.reflect.Field savePath = VersionUpDataDialog.class.getDeclaredField("savePath");
        savePath.setAccessible(true);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                new java.io.File((String) savePath.get(null)).getParentFile().toPath());
        VersionUpDataDialog first = new VersionUpDataDialog(activity, false, url, "应用更新", "新版本");
        first.show();
        // The first dialog is cancelled through tv_cancle_a; the second starts its own download
        // with tv_btn.
        first.findViewById(R.id.tv_cancle_a).performClick();

        VersionUpDataDialog second = new VersionUpDataDialog(activity, false, url, "应用更新", "新版本");
        second.show();
        second.findViewById(R.id.tv_btn).performClick();
        // The install intent's APK MIME type shows that the second download finished, even though
        // the first one was cancelled.
        Intent install = TestServer.nextStarted(activity);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
