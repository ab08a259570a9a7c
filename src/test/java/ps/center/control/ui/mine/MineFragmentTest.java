/*
 * Robolectric tests for the "mine" page inside MainActivity, against a test server with pay
 * template 2 and a new non-VIP user. The page's labels and header buttons lead to login, payment,
 * sharing, the user's voices and the VIP offer. Its rows are found by title: contact service is
 * for VIP users only, and the update check either offers a download or says the app is up to date.
 * A WeChat code delivered through the page's change callback must, on each failure tried, hide the
 * loading dialog and show the expected message.
 */
package ps.center.control.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;


import java.io.File;

import ps.center.control.R;
import ps.center.control.TestServer;
import ps.center.control.TestUi;
import ps.center.control.manager.UserManager;
import ps.center.control.ui.dialog.ServiceDialog;
import ps.center.control.ui.dialog.Time3Dialog;
import ps.center.control.ui.dialog.VersionUpDataDialog;
import ps.center.control.ui.login.LoginActivity;
import ps.center.control.ui.main.MainActivity;
import ps.center.control.ui.pay.PayActivity;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can change what the server reports, such as the latest app version.
     */
    private StandInServer server;
    private MainActivity main;
    private MineFragment mine;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        server.setPayTemplate(2);
        TestServer.newUser();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setUp then waits for all seven settings rows to load before any test runs.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = (MineFragment) f;
            }
        }
        RecyclerView rows = mine.mRootView.findViewById(R.id.rv);
        TestServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 7);
    }

    private TextView text(int id) {
        return mine.mRootView.findViewById(id);
    }

    /**
     * Clicks a row by its title text rather than its position, and fails with an AssertionError
     * when no row matches.
     */
    private void row(String title) {
        RecyclerView rows = mine.mRootView.findViewById(R.id.rv);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (((TextView) TestUi.row(rows, i).findViewById(R.id.title)).getText().toString().equals(title)) {
                TestUi.row(rows, i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void showsTheUserAndLeadsToLoginVipAndMyVoices() throws Exception {
        // The labels and the empty ad container are what a new non-VIP user sees.
        assertEquals("立即试用", text(R.id.tv_btn).getText().toString());
        assertEquals("会员专享20+项特权", text(R.id.tv_status).getText().toString());
        assertEquals(0, ((ViewGroup) mine.mRootView.findViewById(R.id.ad_layout)).getChildCount());

        mine.mRootView.findViewById(R.id.ll_login).performClick();
        assertEquals(LoginActivity.class.getName(), TestServer.nextStarted(main).getComponent().getClassName());
        mine.mRootView.findViewById(R.id.ll_vip).performClick();
        assertEquals(PayActivity.class.getName(), TestServer.nextStarted(main).getComponent().getClassName());
        mine.mRootView.findViewById(R.id.ll_fxhy).performClick();
        // Sharing opens the share page; the test checks the server's request log for that path
        // instead of a started activity.
        TestServer.await(() -> TestServer.logged("/page/share.html"));
        mine.mRootView.findViewById(R.id.ll_wdsy).performClick();
        assertEquals(MyVoiceActivity.class.getName(), TestServer.nextStarted(main).getComponent().getClassName());
        mine.mRootView.findViewById(R.id.onOffView).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof Time3Dialog);

        // Contact service only shows a toast for non-VIP users and opens ServiceDialog for VIP
        // users; the shared static flag is reset afterwards.
        row("联系客服");
        assertEquals("会员专属特权", TestUi.toastText());
        UserManager.userInfo.data.isVip = true;
        row("联系客服");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ServiceDialog);
        UserManager.userInfo.data.isVip = false;
    }

    @Test
    public void theUpdateCheckOffersANewerVersionOrSaysItIsTheLatest() throws Exception {
        // The server's default latest version is newer, so the check shows the update dialog.
        row("检查更新");
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof VersionUpDataDialog);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric keeps public directories apart from the external storage root; on a device
        // Download/ lies under it, as the FileProvider's paths expect.
        java.lang.reflect.Field savePath = VersionUpDataDialog.class.getDeclaredField("savePath");
        savePath.setAccessible(true);
        ShadowEnvironment.setExternalStorageDirectory(new File((String) savePath.get(null)).getParentFile().toPath());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn).performClick();
        Intent install = TestServer.nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.tm.soundtransformer.fileprovider", install.getData().getAuthority());
        ShadowDialog.getLatestDialog().dismiss();

        // Reporting 2.0 as the latest makes the check toast that the app is current. The wait
        // retries while toastText throws, since no toast may exist yet.
        server.setLatestVersion("2.0");
        row("检查更新");
        TestServer.await(() -> {
            try {
                return "已经是最新版本".equals(TestUi.toastText());
            } catch (RuntimeException e) {
                return false;
            }
        });
        server.setLatestVersion("2.1");
    }

    @Test
    public void aFailedWeChatLoginClosesTheSpinnerAndSaysSo() throws Exception {
        // Three cases are tried: an unreachable server and an unreadable user info answer both
        // give "登录失败", while an empty code gets the server's own "缺少code" error.
        try (AutoCloseable offline = TestServer.unreachable()) {
            weChatLoginFailsWith("code", "登录失败");
        }
        // The server's error code (no code sent), then a user info answer that does not parse.
        weChatLoginFailsWith("", "缺少code");
        try (AutoCloseable unreadable = TestServer.answering(ps.center.control.okhttp.Url.getUserInfo, "<html>502</html>")) {
            weChatLoginFailsWith("code", "登录失败");
        }
    }

    /**
     * Clears toasts and sends the code through the page's change callback. It checks that a
     * loading dialog appears, then waits until the dialog is hidden and the given toast is shown,
     * retrying while no toast exists.
     */
    private void weChatLoginFailsWith(String code, String toast) throws Exception {
        org.robolectric.shadows.ShadowToast.reset();
        mine.change(ps.center.control.pos.DataChanger.Constant.GET_WE_CHAT_CODE_TO_MINE, code);
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TestServer.await(() -> {
            try {
                return !loading.isShowing() && toast.equals(TestUi.toastText());
            } catch (RuntimeException e) {
                return false;
            }
        });
    }
}
