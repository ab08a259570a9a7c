/*
 * Robolectric tests for the main screen's home and voice pages, run against a test server with a
 * VIP pay template and a new non-VIP user. The tests cover the permission gate on the function
 * list and the screens each row opens. They also cover the VIP gate on quick-launching installed
 * apps, and the categories and packages the pagers load asynchronously. Each test starts from a
 * fresh MainActivity built in setUp, and looks up its pages among the fragments that the
 * activity's manager holds.
 */
package ps.center.control.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import ps.center.control.R;
import ps.center.control.TestAudio;
import ps.center.control.TestServer;
import ps.center.control.TestUi;
import ps.center.control.manager.UserManager;
import ps.center.control.ui.collection.CollectionActivity;
import ps.center.control.ui.dialog.ShareVoiceMoreDialog;
import ps.center.control.ui.dialog.Time3Dialog;
import ps.center.control.ui.mine.TeachActivity;
import ps.center.control.ui.pay.PayActivity;
import ps.center.control.ui.voice.DiyVoiceActivity;
import ps.center.control.ui.voice.VoiceFragment;
import ps.center.control.ui.window.WindowSettingActivity;
import ps.center.control.ui.word2voice.Word2VoiceActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Used through shadows to grant storage permissions and to register an installed app with the
     * package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private MainFragment home;

    /**
     * Pay template 2 and a microphone tone are set before the activity is built, because the
     * activity reads them during setup.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start().setPayTemplate(2);
        TestServer.newUser();
        TestAudio.microphoneHears(440);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (MainFragment) fragment(MainFragment.class);
    }

    /**
     * Searches only the activity's top-level fragments and fails with an AssertionError instead of
     * returning null, so a missing page stops the test at lookup.
     */
    private Fragment fragment(Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type);
    }

    @Test
    public void theFunctionsOpenTheirScreensOnceStorageIsAllowed() throws Exception {
        // Without storage permission, the first row opens the system permission request instead of
        // its screen.
        RecyclerView functions = home.mRootView.findViewById(R.id.function_list);
        TestUi.row(functions, 0).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());

        // Once both permissions are granted, rows 0 to 3 open these screens in this order.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Class<?>[] screens = {DiyVoiceActivity.class, Word2VoiceActivity.class, CollectionActivity.class, WindowSettingActivity.class};
        for (int i = 0; i < screens.length; i++) {
            TestUi.row(functions, i).performClick();
            assertEquals(screens[i].getName(), TestServer.nextStarted(main).getComponent().getClassName());
        }
        home.mRootView.findViewById(R.id.banner).performClick();
        assertEquals(TeachActivity.class.getName(), TestServer.nextStarted(main).getComponent().getClassName());
        home.mRootView.findViewById(R.id.video_teach).performClick();
        Intent video = TestServer.nextStarted(main);
        assertEquals(VideoTeachActivity.class.getName(), video.getComponent().getClassName());
        // Building VideoTeachActivity from the recorded intent checks that it can start with the
        // extras it was given.
        Robolectric.buildActivity(VideoTeachActivity.class, video).setup();
        home.mRootView.findViewById(R.id.vip_icon).performClick();
        assertEquals(PayActivity.class.getName(), TestServer.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void quickLaunchIsForVipAndOpensInstalledApps() throws Exception {
        RecyclerView apps = home.mRootView.findViewById(R.id.apps_list);
        // The quick-launch grid always has eight rows; row 1 is a non-VIP click and must offer the
        // Time3Dialog instead of launching anything.
        assertEquals(8, apps.getAdapter().getItemCount());
        TestUi.row(apps, 1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof Time3Dialog);

        // userInfo is static and shared across tests, so the flag is set back to false at the end.
        UserManager.userInfo.data.isVip = true;
        TestUi.row(apps, 0).performClick();
        assertEquals("未安装应用", TestUi.toastText());

        // With a launcher activity registered for this package, row 1 resolves and the started
        // intent targets that package; row 0's app stays unregistered and gets the toast.
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(weChat, launcher);
        TestUi.row(apps, 1).performClick();
        assertEquals("com.tencent.mm", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

        // Row 7 opens the share dialog instead of an app.
        TestUi.row(apps, 7).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareVoiceMoreDialog);
        UserManager.userInfo.data.isVip = false;
    }

    @Test
    public void theHomeAndVoiceTabsShowTheCategoriesAndTheirPackages() throws Exception {
        ViewPager homeTabs = home.mRootView.findViewById(R.id.viewPager);
        // The category tabs come from the server asynchronously, so the test waits for three
        // pages.
        TestServer.await(() -> homeTabs.getAdapter() != null && homeTabs.getAdapter().getCount() == 3);
        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) homeTabs.getAdapter();
        // The first page's fragment and its view are created lazily by the pager, so the wait
        // covers the page, its view and both packages in its grid.
        TestServer.await(() -> pages.getPage(0) != null && ((MainVoiceTabsFragment) pages.getPage(0)).mRootView != null
                && ((RecyclerView) ((MainVoiceTabsFragment) pages.getPage(0)).mRootView.findViewById(R.id.voice_package_list))
                .getAdapter().getItemCount() == 2);

        // Bottom-bar row 1 switches to the voice page, which loads its own three tabs.
        TestUi.row(main.findViewById(R.id.bottom_bar), 1).performClick();
        VoiceFragment voice = (VoiceFragment) fragment(VoiceFragment.class);
        ViewPager voiceTabs = voice.mRootView.findViewById(R.id.viewPager);
        TestServer.await(() -> voiceTabs.getAdapter() != null && voiceTabs.getAdapter().getCount() == 3);

        main.checkTabToPosition(0);
        // With request and result codes of 200, home's result handler moves the main pager to page
        // 1, even though tab 0 was selected just before.
        home.onActivityResult(200, 200, null);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_vp)).getCurrentItem());
        // Its fragment transactions can't run on a recreated screen, so a turn must not recreate it.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getPackageManager().getActivityInfo(main.getComponentName(), 0).screenOrientation);
    }
}
