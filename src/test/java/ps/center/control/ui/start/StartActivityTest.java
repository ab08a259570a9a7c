/*
 * Tests the launch flow against TestServer with pay template 2. A first start loads the config
 * into UserManager.appConfig, shows PermissionDialog, stores a new uid and opens
 * StartGuideActivity; the guide's three pages lead to MainActivity plus PayActivity and clear
 * isFirst. A later start, with isFirst false, a stored dialog time and phone-state permission
 * granted, skips the dialog and the guide and keeps the uid. It reaches main even when config,
 * registration or user info requests fail. The last test recreates the guide at a page to check
 * that its fragments come back.
 */
package ps.center.control.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import ps.center.control.R;
import ps.center.control.TestServer;
import ps.center.control.manager.UserManager;
import ps.center.control.model.http.Config;
import ps.center.control.okhttp.Url;
import ps.center.control.ui.dialog.PermissionDialog;
import ps.center.control.ui.main.MainActivity;
import ps.center.control.ui.pay.PayActivity;
import ps.center.control.utils.Save;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before every test, and template 2 makes each flow end at
        // PayActivity.
        server = TestServer.start();
        server.setPayTemplate(2);
    }

    @Test
    public void aFirstStartRunsTheServerChainAndLeadsThroughTheGuideToMain() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The dialog appears only after the config has loaded, so the privacy URL read next
        // already holds the server's value.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        // A privacy URL built from this server's base URL shows that the config came from it.
        assertEquals(server.baseUrl() + "/page/privacy.html", UserManager.appConfig.data.agreementNode.privacyAgreementUrl);
        // Pressing the dialog's exit button lets the start continue: the guide is started and the
        // start screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();

        Intent guideIntent = TestServer.nextStarted(start);
        assertEquals(StartGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertTrue(start.isFinishing());
        // The first start stored a uid under "uid" in Save.
        String uid = Save.instance.getString("uid", "");
        assertFalse(uid.isEmpty());
        assertFalse(UserManager.userInfo.data.isVip);

        StartGuideActivity guide = Robolectric.buildActivity(StartGuideActivity.class, guideIntent).setup().get();
        // Its fragments can't be made anew, so a turn of the phone must not recreate it.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, guide.getPackageManager().getActivityInfo(guide.getComponentName(), 0).screenOrientation);
        ViewPager pages = guide.findViewById(R.id.vp);
        assertEquals(3, pages.getAdapter().getCount());
        // Two clicks on the current page's text move the pager from 0 to 1 and from 1 to 2.
        for (int page = 0; page < 2; page++) {
            GuideFragment shown = (GuideFragment) ((GuidePagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem());
            shown.getView().findViewById(R.id.text).performClick();
            assertEquals(page + 1, pages.getCurrentItem());
        }
        GuideFragment last = (GuideFragment) ((GuidePagerAdapter) pages.getAdapter()).getItem(2);
        last.getView().findViewById(R.id.text).performClick();
        assertStartsMainWithThePayPage(guide);
        assertTrue(guide.isFinishing());
        // isFirst is cleared, so later starts skip the guide.
        assertFalse(Save.instance.getBoolean("isFirst", true));
    }

    @Test
    public void aLaterStartGoesStraightToMainWithThePayPageOnTopAsTheSameUser() throws Exception {
        String uid = TestServer.newUser();
        // These three settings mark a later start: isFirst false, a first-show time already
        // stored, and phone-state permission granted.
        Save.instance.put("isFirst", false);
        Save.instance.put("startPermissionDialogFirstShowTime", 1L);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertStartsMainWithThePayPage(start);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No PermissionDialog is showing on a later start.
        assertFalse(dialog instanceof PermissionDialog && dialog.isShowing());
        assertEquals(uid, Save.instance.getString("uid", ""));
    }

    @Test
    public void aLaterStartGetsPastAnErrorConfigRegistrationOrUserInfo() throws Exception {
        String uid = TestServer.newUser();
        Save.instance.put("isFirst", false);
        Save.instance.put("startPermissionDialogFirstShowTime", 1L);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // appConfig is reset to an empty Config, so the check after each round shows the start
        // filled it in again even when the config request failed.
        UserManager.appConfig = new Config();

        // Error answers, then requests that fail (an error status or no connection), at each step.
        String[][] answers = {{Url.getCenterConfig, "{\"code\":500,\"message\":\"服务异常\"}", Url.createApp, "{\"code\":500,\"message\":\"服务异常\"}",
                Url.getUserInfo, "<html>502</html>"},
                {Url.getCenterConfig, null, "https://config.example/api/nodejson/list", null, Url.createApp, null, Url.getUserInfo, null}};
        // Each array pairs a URL with the answer to give for it: error bodies in the first round,
        // null for a failing request in the second.
        for (String[] answer : answers) {
            // Closing the override at the end of try-with-resources restores normal answers for
            // the next round and for later tests.
            try (AutoCloseable errors = TestServer.answering(answer)) {
                assertStartsMainWithThePayPage(Robolectric.buildActivity(StartActivity.class).setup().get());
            }
            assertEquals(server.baseUrl() + "/page/privacy.html", UserManager.appConfig.data.agreementNode.privacyAgreementUrl);
            // A failed registration or user-info request keeps the uid already stored.
            assertEquals(uid, Save.instance.getString("uid", ""));
        }
    }

    @Test
    public void theGuideIsMadeAnewAtItsPage() throws Exception {
        ActivityController<StartGuideActivity> controller = Robolectric.buildActivity(StartGuideActivity.class).setup();
        // Recreating after moving to page 2 mimics a configuration change; the guide must come
        // back at page 2.
        controller.get().setVpIndex(2);
        controller.recreate();
        StartGuideActivity guide = controller.get();
        ViewPager pages = guide.findViewById(R.id.vp);
        assertEquals(2, pages.getCurrentItem());
        // FragmentPagerAdapter tags its fragments "android:switcher:<view id>:<position>", so the
        // restored fragments are found by that tag.
        GuideFragment second = (GuideFragment) guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":1");
        assertEquals("手机变声", ((TextView) second.getView().findViewById(R.id.text1)).getText().toString());
        GuideFragment last = (GuideFragment) guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":2");
        last.getView().findViewById(R.id.text).performClick();
        assertStartsMainWithThePayPage(guide);
        assertTrue(guide.isFinishing());
    }

    private static void assertStartsMainWithThePayPage(Activity from) throws InterruptedException {
        // Main and the pay page may start in either order, so the next two started class names are
        // compared as a set; if both named the same class, Set.of would throw instead of failing
        // the assert.
        assertEquals(java.util.Set.of(MainActivity.class.getName(), PayActivity.class.getName()), java.util.Set.of(
                TestServer.nextStarted(from).getComponent().getClassName(), TestServer.nextStarted(from).getComponent().getClassName()));
    }
}
