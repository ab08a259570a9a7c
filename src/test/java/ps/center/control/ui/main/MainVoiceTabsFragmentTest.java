package ps.center.control.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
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
import ps.center.control.ui.dialog.Time2Dialog;
import ps.center.control.ui.voice.VoicePacketDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class MainVoiceTabsFragmentTest {

    @Test
    public void aCategoryGridOffersVipToOthersAndOpensDetailsForVip() throws Exception {
        TestServer.newUser();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainVoiceTabsFragment tab = new MainVoiceTabsFragment();
        Bundle args = new Bundle();
        args.putString("id", "1");
        tab.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView grid = tab.mRootView.findViewById(R.id.voice_package_list);
        TestServer.await(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("欢乐搞怪包", ((TextView) TestUi.row(grid, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("1203", ((TextView) TestUi.row(grid, 0).findViewById(R.id.people_num)).getText().toString());

        TestUi.row(grid, 0).performClick();
        Time2Dialog offer = (Time2Dialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        ShadowLooper.idleMainLooper();
        assertEquals("00", offer.tv_hour.getText().toString());
        assertEquals("05", offer.tv_min.getText().toString());
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        UserManager.userInfo.data.isVip = true;
        TestUi.row(grid, 1).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(VoicePacketDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("id"));
        UserManager.userInfo.data.isVip = false;
    }
}
