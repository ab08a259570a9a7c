package com.example.soundtransformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.soundtransformer.ui.activity.FreeTestActivity;
import com.example.soundtransformer.ui.dialog.BeforePayDialog;
import com.example.soundtransformer.ui.dialog.BottomOpenAppDialog;
import com.example.soundtransformer.ui.dialog.CancellationDialog;
import com.example.soundtransformer.ui.dialog.ColorLoadingDialog;
import com.example.soundtransformer.ui.dialog.LogOutDialog;
import com.example.soundtransformer.ui.dialog.MyVoiceDeleteDialog;
import com.example.soundtransformer.ui.dialog.MyVoiceNoCollectionDialog;
import com.example.soundtransformer.ui.dialog.PayShortDialog;
import com.example.soundtransformer.ui.dialog.PermissionDialog;
import com.example.soundtransformer.ui.dialog.SaveBackDialog;
import com.example.soundtransformer.ui.dialog.SaveWordVoiceDialog;
import com.example.soundtransformer.ui.dialog.ServiceDialog;
import com.example.soundtransformer.ui.dialog.SetDelayTimerDialog;
import com.example.soundtransformer.ui.dialog.StartAdDialog;
import com.example.soundtransformer.ui.dialog.TimeChooseDialog;
import com.example.soundtransformer.ui.dialog.VideoDialogDialog;
import com.example.soundtransformer.ui.fragment.HomeBottomChildFragment;
import com.example.soundtransformer.ui.fragment.HomeFragment;
import com.example.soundtransformer.ui.fragment.MyFragment;
import com.example.soundtransformer.utils.GetAppList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ps.center.control.TestServer;

/** The old version's dialogs and fragments open, with every view, layout and resource they use. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        TestServer.newUser();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void everyOldDialogShowsOnAnActivity() {
        Dialog[] dialogs = {new BeforePayDialog(host), new BottomOpenAppDialog(GetAppList.getShowList(host), host, r -> {
        }), new CancellationDialog(host, r -> {
        }), new ColorLoadingDialog(host, r -> {
        }), new LogOutDialog(host, r -> {
        }), new MyVoiceDeleteDialog(host, r -> {
        }), new MyVoiceNoCollectionDialog(host, r -> {
        }), new PayShortDialog(host, r -> {
        }), new PermissionDialog(host, r -> {
        }), new SaveBackDialog(host, r -> {
        }), new SaveWordVoiceDialog(host, r -> {
        }), new ServiceDialog(host, "gps205"), new SetDelayTimerDialog(host), new StartAdDialog(host),
                new TimeChooseDialog(host), new VideoDialogDialog(host)};
        for (Dialog dialog : dialogs) {
            dialog.show();
            assertTrue(dialog.getClass().getSimpleName(), dialog.isShowing());
            layOutLists(dialog.getWindow().getDecorView());
            dialog.dismiss();
        }
    }

    @Test
    public void theServersSwitchShowsTheFreeTrialBeforePayingAndItOpensTheTrial() {
        BeforePayDialog beforePay = new BeforePayDialog(host);
        beforePay.show();
        View free = beforePay.findViewById(R.id.tv_free);
        assertEquals(View.VISIBLE, free.getVisibility());
        free.performClick();
        assertEquals(FreeTestActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyOldFragmentAttachesAsTheOldScreensAttachIt() throws Exception {
        Bundle category = new Bundle();
        category.putString("type", "1");
        HomeBottomChildFragment packages = new HomeBottomChildFragment();
        packages.setArguments(category);
        for (Fragment fragment : new Fragment[]{new HomeFragment(), packages, new MyFragment()}) {
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            assertNotNull(fragment.getClass().getSimpleName(), fragment.getView());
        }
        RecyclerView packageList = packages.getView().findViewById(R.id.rv);
        TestServer.await(() -> packageList.getAdapter().getItemCount() == 2);
        layOutLists(host.getWindow().getDecorView());
    }

    /** Lays out every list under view, so each adapter binds its rows (and their views). */
    private static void layOutLists(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
            RecyclerView list = (RecyclerView) view;
            assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0 || list.getChildCount() > 0);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                layOutLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
