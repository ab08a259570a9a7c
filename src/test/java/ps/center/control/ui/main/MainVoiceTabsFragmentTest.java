/*
 * Robolectric tests for the fragment that shows one category's voice packages. The fragment is
 * hosted in a bare FragmentActivity and added with commitNow, so its root view exists as soon as
 * the transaction returns. A non-VIP click on a package offers a countdown dialog, and a VIP click
 * opens the package details. Another test checks that a VIP purchase broadcast after a failed load
 * leaves the grid empty without throwing. The last test lays out the pager adapter's pages at a
 * fixed size.
 */
package ps.center.control.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ps.center.control.R;
import ps.center.control.TestServer;
import ps.center.control.TestUi;
import ps.center.control.manager.UserManager;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.ui.dialog.Time2Dialog;
import ps.center.control.ui.voice.VoicePacketDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class MainVoiceTabsFragmentTest {

    @Test
    public void aCategoryGridOffersVipToOthersAndOpensDetailsForVip() throws Exception {
        TestServer.newUser();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The "id" argument selects the category; the server answers category 1 with two packages.
        MainVoiceTabsFragment tab = new MainVoiceTabsFragment();
        Bundle args = new Bundle();
        args.putString("id", "1");
        tab.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView grid = tab.mRootView.findViewById(R.id.voice_package_list);
        // Packages load asynchronously, so the test waits for both rows before reading their
        // texts.
        TestServer.await(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("欢乐搞怪包", ((TextView) TestUi.row(grid, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("1203", ((TextView) TestUi.row(grid, 0).findViewById(R.id.people_num)).getText().toString());

        // For a non-VIP user, the click shows the Time2Dialog offer and starts no activity.
        TestUi.row(grid, 0).performClick();
        Time2Dialog offer = (Time2Dialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // Idling the main looper runs the dialog's first posted tick, which fills in the hour and
        // minute fields as "00" and "05".
        ShadowLooper.idleMainLooper();
        assertEquals("00", offer.tv_hour.getText().toString());
        assertEquals("05", offer.tv_min.getText().toString());
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        // The flag is on the shared static userInfo and is reset at the end; the second package's
        // id "102" is passed as the details extra.
        UserManager.userInfo.data.isVip = true;
        TestUi.row(grid, 1).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(VoicePacketDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("id"));
        UserManager.userInfo.data.isVip = false;
    }

    @Test
    public void aVipPurchaseAfterTheGridFailedToLoadIsNoCrash() throws Exception {
        TestServer.newUser();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainVoiceTabsFragment tab = new MainVoiceTabsFragment();
        // With the server unreachable, the grid never loads. The VIP_SUCCESS broadcast through the
        // shared DataChangeManager must then leave it empty without throwing.
        try (AutoCloseable offline = TestServer.unreachable()) {
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
            DataChangeManager.get().change(Constant.VIP_SUCCESS, "");
            assertEquals(0, ((RecyclerView) tab.mRootView.findViewById(R.id.voice_package_list)).getAdapter().getItemCount());
        } finally {
            // Removing the fragment in finally keeps it from staying attached to the host, even
            // when an assertion fails.
            host.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        }
    }

    @Test
    public void thePagerLaysOutItsFragmentPages() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        // The pager needs an id because the fragment adapter adds its pages into that container.
        pager.setId(R.id.voice_package_list);
        host.setContentView(pager);
        Fragment first = new Fragment(R.layout.fragment_main_voice_tabs);
        pager.setAdapter(new MainVoiceViewPagerAdapter(host.getSupportFragmentManager(), java.util.List.of(
                new MainVoiceViewPagerAdapter.TabsBean("一", first),
                new MainVoiceViewPagerAdapter.TabsBean("二", new Fragment(R.layout.fragment_main_voice_tabs)))));
        // Idling the looper runs the adapter's fragment transactions, so the pages have views
        // before measuring.
        ShadowLooper.idleMainLooper();
        pager.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        // Measured and laid out at exactly 1080 by 1920, the first page's view fills the full
        // width.
        assertEquals(1080, first.getView().getWidth());
    }
}
