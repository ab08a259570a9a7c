package ps.center.control.ui.dialog;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ps.center.control.TestServer;
import ps.center.control.ui.BaseDialog;

/**
 * Every dialog opens: its layout holds each view its code looks up, with the type it casts to.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void everyDialogOpensWithTheViewsItLooksUp() throws Exception {
        TestServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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
        for (Dialog dialog : dialogs) {
            dialog.show();
            assertTrue(dialog.getClass().getSimpleName(), dialog.isShowing());
            dialog.dismiss();
        }
    }
}
