/*
 * Robolectric tests for WindowSettingActivity: the switch that starts the floating window, and the
 * pickers for the delay, voice effects and backgrounds. The first test moves the switch through
 * three gates in turn: no VIP, no overlay permission, then everything granted. It then starts the
 * service from the captured intent and closes it from the panel, checking that the switch turns
 * off. The second test makes picks in dialogs and checks Save and the delay label. assertShownWide
 * checks that each dialog list is laid out close to dialog width.
 */
package ps.center.control.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import ps.center.control.R;
import ps.center.control.TestServer;
import ps.center.control.TestUi;
import ps.center.control.manager.UserManager;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.ui.dialog.Time3Dialog;
import ps.center.control.ui.dialog.WindowPermissionDialog;
import ps.center.control.ui.layout.OnOffView;
import ps.center.control.ui.main.MainActivity;
import ps.center.control.utils.Save;

@RunWith(RobolectricTestRunner.class)
public class WindowSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WindowSettingActivity settings;

    @Before
    public void setUp() throws Exception {
        TestServer.newUser();
        settings = Robolectric.buildActivity(WindowSettingActivity.class).setup().get();
    }

    @Test
    public void theSwitchNeedsVipAndTheOverlayPermissionThenShowsTheBall() {
        // The main screen is behind the settings, as the app always runs; its own switch follows.
        Robolectric.buildActivity(MainActivity.class).setup();
        OnOffView onOff = settings.findViewById(R.id.onOffView);
        // Sends the close event first, so the switch starts off whatever state earlier code left.
        DataChangeManager.get().change(Constant.WINDOW_SERVICE_CLOSE, "");
        assertFalse(onOff.isOn);
        assertEquals(null, shadowOf(settings).getNextStartedService());
        onOff.performClick();
        // Without VIP, the click opens Time3Dialog and leaves the switch off.
        assertTrue(ShadowDialog.getLatestDialog() instanceof Time3Dialog);
        assertFalse(onOff.isOn);

        // isVip is static state shared across tests, so it is set here and reset at the end of the
        // test.
        UserManager.userInfo.data.isVip = true;
        ShadowSettings.setCanDrawOverlays(false);
        onOff.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof WindowPermissionDialog);
        ask.findViewById(R.id.submit).performClick();
        // Submitting the permission dialog opens the system overlay settings for a result, and the
        // switch stays off until permission exists.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(settings).getNextStartedActivityForResult().intent.getAction());
        assertFalse(onOff.isOn);

        ShadowSettings.setCanDrawOverlays(true);
        // The runtime permissions are granted up front so the last click goes straight through
        // without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK);
        onOff.performClick();
        assertTrue(onOff.isOn);
        assertTrue(Save.instance.getBoolean("isWindowShow", false));
        Intent start = shadowOf(settings).getNextStartedService();
        assertEquals(WindowService.class.getName(), start.getComponent().getClassName());
        // Exactly one service start is queued; a second would show up here.
        assertNull(shadowOf(settings).getNextStartedService());

        // Building the service from the captured intent runs it as the activity launched it.
        ServiceController<WindowService> service = Robolectric.buildService(WindowService.class, start).create().startCommand(0, 1);
        assertTrue(WindowService.isStart);
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> windows = windowManager.getViews();
        View ball = windows.get(windows.size() - 1);
        assertEquals(View.VISIBLE, ball.getVisibility());
        ball.performClick();
        windows = windowManager.getViews();
        // After the ball click the panel is the second newest window; pressing its close button
        // must switch the settings toggle off and clear isWindowShow.
        windows.get(windows.size() - 2).findViewById(R.id.close).performClick();
        assertFalse(onOff.isOn);
        assertFalse(Save.instance.getBoolean("isWindowShow", true));
        service.destroy();
        UserManager.userInfo.data.isVip = false;
    }

    @Test
    public void theDelayAndTheChosenListsAreStored() throws Exception {
        settings.findViewById(R.id.setting_down_time).performClick();
        assertShownWide(ShadowDialog.getLatestDialog().findViewById(R.id.time_list));
        // The row at index 4 maps to 5 seconds, which is both stored under windowVoicePlayDowntime
        // and shown in the label.
        TestUi.row(ShadowDialog.getLatestDialog().findViewById(R.id.time_list), 4).performClick();
        assertEquals(5, Save.instance.getInt("windowVoicePlayDowntime", 2));
        assertEquals("当前延时时间：5秒", ((TextView) settings.findViewById(R.id.select_time)).getText().toString());

        settings.findViewById(R.id.setting_voice_select).performClick();
        Dialog effects = ShadowDialog.getLatestDialog();
        RecyclerView effectList = effects.findViewById(R.id.list);
        assertShownWide(effectList);
        // The effect list is filled later, so the test waits for its four rows before clicking row
        // 2.
        TestServer.await(() -> effectList.getAdapter().getItemCount() == 4);
        TestUi.row(effectList, 2).performClick();
        // The choice is only checked in Save after close_btn, so closing the dialog is what writes
        // it.
        effects.findViewById(R.id.close_btn).performClick();
        assertTrue(Save.instance.getString("selectedVoiceList", ""), Save.instance.getString("selectedVoiceList", "").contains("\"title\":\"萝莉\""));

        settings.findViewById(R.id.setting_voice_bg_select).performClick();
        Dialog backgrounds = ShadowDialog.getLatestDialog();
        RecyclerView bgList = backgrounds.findViewById(R.id.list);
        assertShownWide(bgList);
        // Backgrounds load later too; row 0 of the three is picked.
        TestServer.await(() -> bgList.getAdapter().getItemCount() == 3);
        TestUi.row(bgList, 0).performClick();
        backgrounds.findViewById(R.id.close_btn).performClick();
        assertTrue(Save.instance.getString("selectedVoiceBgList", "").contains("\"name\":\"下雨\""));
    }

    /** A dialog's list is laid out as wide as the app's dialogs (300dp), not its close button. */
    private void assertShownWide(View list) {
        // Idling the main looper runs pending layout passes, so getWidth reflects the laid-out
        // size.
        shadowOf(Looper.getMainLooper()).idle();
        // A 280dp floor gives slack below the 300dp dialog width; at density 2.0 the list must be
        // at least 560 px.
        assertTrue(list.getWidth() + " px", list.getWidth() >= 280 * app.getResources().getDisplayMetrics().density);
    }
}
