/*
 * Exercises the app's dialogs, fragments and CustomBehavior under Robolectric, on a plain
 * FragmentActivity host built fresh for each test after TestServer.newUser has registered a user.
 * Each test opens a screen and drives the main looper with idle, idleFor or TestServer.await. It
 * then checks visibility, the next started activity, adapter counts, the thread an adapter change
 * was notified on, or a scroll offset. layOutLists walks a view tree and forces each RecyclerView
 * to lay out at 1080x1920, so adapters bind rows and any throw during binding fails the test. One
 * test swaps Rx's io scheduler and error handler and restores them in a finally block.
 */
package com.example.soundtransformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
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
import com.example.soundtransformer.ui.view.CustomBehavior;
import com.example.soundtransformer.utils.GetAppList;
import com.google.android.material.appbar.AppBarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import ps.center.control.TestServer;
import ps.center.control.manager.UserManager;

/** The old version's dialogs and fragments open, with every view, layout and resource they use. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    /**
     * The activity every screen attaches to; setUp rebuilds it, so each test starts with an empty
     * fragment manager and an empty queue of started activities.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        // Fetches the config, creates a user and stores its uid in Save and Constant.headerMap and
        // its info in UserManager, all through the app's Http stack, before any screen exists.
        TestServer.newUser();
        // setup() takes the activity through create, start and resume, so dialogs have a live
        // window to attach to.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void everyOldDialogShowsOnAnActivity() {
        // Dialogs that take a callback get a no-op one; BottomOpenAppDialog is given whatever
        // GetAppList.getShowList returns for the host, and ServiceDialog gets its string as
        // written.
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
        // Each dialog is dismissed before the next is shown, so only one dialog window is open
        // while its decor view is walked.
        for (Dialog dialog : dialogs) {
            dialog.show();
            // The simple class name is the failure message, so a failure names the dialog that did
            // not show.
            assertTrue(dialog.getClass().getSimpleName(), dialog.isShowing());
            // Lays out every list in the dialog, so a row layout or binding that throws fails here
            // rather than on a device.
            layOutLists(dialog.getWindow().getDecorView());
            dialog.dismiss();
        }
    }

    @Test
    public void theServersSwitchShowsTheFreeTrialBeforePayingAndItOpensTheTrial() {
        BeforePayDialog beforePay = new BeforePayDialog(host);
        beforePay.show();
        View free = beforePay.findViewById(R.id.tv_free);
        // The test expects the config fetched in setUp to leave tv_free visible.
        assertEquals(View.VISIBLE, free.getVisibility());
        free.performClick();
        // getNextStartedActivity pops the first intent the host started, so the click must have
        // started FreeTestActivity and nothing before it.
        assertEquals(FreeTestActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyOldFragmentAttachesAsTheOldScreensAttachIt() throws Exception {
        // Only HomeBottomChildFragment gets arguments, a "type" string of "1".
        Bundle category = new Bundle();
        category.putString("type", "1");
        HomeBottomChildFragment packages = new HomeBottomChildFragment();
        packages.setArguments(category);
        for (Fragment fragment : new Fragment[]{new HomeFragment(), packages, new MyFragment()}) {
            // commitNow attaches at once, so getView is already set when the fragment inflated a
            // layout; all three fragments stay added to android.R.id.content.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            assertNotNull(fragment.getClass().getSimpleName(), fragment.getView());
        }
        RecyclerView packageList = packages.getView().findViewById(R.id.rv);
        // The package list is filled from a server answer that arrives on OkHttp's threads, so
        // await idles the main looper until the adapter holds 2 items, failing after 10 s.
        TestServer.await(() -> packageList.getAdapter().getItemCount() == 2);
        // Walking the whole activity decor lays out the lists of all three attached fragments in
        // one pass.
        layOutLists(host.getWindow().getDecorView());
    }

    @Test
    public void oldTabsLeftBeforeTheServerAnswersLetTheAnswerGo() {
        // The requests run at once, so their answers wait on the main thread for the tabs to go.
        // What an answer throws there reaches Rx's error handler, which crashes the app.
        List<Throwable> crashes = new ArrayList<>();
        // Trampoline makes work scheduled on Rx's io scheduler run at once on the subscribing
        // thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Errors that would reach Rx's default handler are collected instead, so the test can
        // assert that none occurred.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // Keeps the user info set in setUp; the check after the loop shows that some answer
            // replaced UserManager.userInfo, so the answers did arrive.
            ps.center.control.model.http.UserInfo before = UserManager.userInfo;
            for (Fragment fragment : new Fragment[]{new HomeFragment(), new MyFragment()}) {
                host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
                // Each fragment is removed straight after it attaches; idle() then runs the queued
                // answers on the main thread after the fragment has gone.
                host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(UserManager.userInfo != before);
            assertEquals(List.of(), crashes);
        } finally {
            // Runs even when an assertion fails, so later tests get the default schedulers and
            // error handler back.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void pullingTheOldHomeDownRefillsItsAppListOnTheUiThread() throws Exception {
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        RecyclerView apps = home.getView().findViewById(R.id.app_rv);
        // Waits until app_rv has been filled with its 8 items before watching for a refresh, so
        // the first fill is not mistaken for the refresh.
        TestServer.await(() -> apps.getAdapter().getItemCount() == 8);
        AtomicReference<Thread> changedOn = new AtomicReference<>();
        // Only onChanged is overridden, so only a full data-set change records its thread; range
        // notifications leave changedOn null, and await then times out.
        apps.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changedOn.set(Thread.currentThread());
            }
        });
        View refresh = home.getView().findViewById(R.id.refresh_layout);
        long now = SystemClock.uptimeMillis();
        // Each row is {action, y}, with x fixed at 100: down at y 10, move to 200, up at 300. This
        // is a 290 px downward drag on refresh_layout, and every event shares the same time.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 300}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], 100, touch[1], 0));
        }
        // The refresh's request runs on other threads, so await keeps idling the main looper until
        // the adapter reports a change.
        TestServer.await(() -> changedOn.get() != null);
        // The adapter must have been notified on the main looper's thread, not on a network
        // thread.
        assertEquals(Looper.getMainLooper().getThread(), changedOn.get());
    }

    @Test
    public void theDelayWheelOfAScreenStoppedBeforeItsFirstLayoutCentresOnceItIsLaidOut() {
        TimeChooseDialog wheel = new TimeChooseDialog(host);
        wheel.show();
        // The system stops the screen's windows (it went to the background) before the wheel is
        // laid out, and starts them again when it comes back.
        WindowManagerGlobal.getInstance().setStoppedState(host.getActivityToken(), true);
        // One second passes while the window is stopped, so the wheel gets no layout yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WindowManagerGlobal.getInstance().setStoppedState(host.getActivityToken(), false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the windows restart and a second of idling, the wheel must have laid out and set
        // tv_select_timer to "0".
        assertEquals("0", ((TextView) wheel.findViewById(R.id.tv_select_timer)).getText().toString());
    }

    @Test
    public void aNewScrollStopsTheOldAppBarsFling() {
        CoordinatorLayout parent = new CoordinatorLayout(host);
        AppBarLayout bar = new AppBarLayout(host);
        // A single 300 px child with SCROLL_FLAG_SCROLL lets the bar scroll from offset 0 to -300.
        AppBarLayout.LayoutParams headerParams = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300);
        headerParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        bar.addView(new View(host), headerParams);
        // The behavior is built from an empty attribute set and attached to the bar's layout
        // params, so the bar's offset can be read back through it.
        CustomBehavior behavior = new CustomBehavior(host, Robolectric.buildAttributeSet().build());
        CoordinatorLayout.LayoutParams barParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.setBehavior(behavior);
        parent.addView(bar, barParams);
        host.setContentView(parent);
        // Runs the first layout, so the behavior has laid out the bar before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // A quick swipe up on the bar flings it (on its own to -300); a scroll that starts then
        // stops the fling.
        long now = SystemClock.uptimeMillis();
        // Each row is {action, y, ms after now}, with x fixed at 100: from y 250 to 150 in 20 ms,
        // a 100 px upward swipe fast enough to count as a fling.
        int[][] swipe = {{MotionEvent.ACTION_DOWN, 250, 0}, {MotionEvent.ACTION_MOVE, 200, 10}, {MotionEvent.ACTION_MOVE, 150, 20}, {MotionEvent.ACTION_UP, 150, 20}};
        for (int[] touch : swipe) {
            // Event times advance by touch[2], unlike the pull-to-refresh test, so the velocity
            // tracker sees 100 px in 20 ms.
            parent.dispatchTouchEvent(MotionEvent.obtain(now, now + touch[2], touch[0], 100, touch[1], 0));
        }
        // Read before the looper runs any animation frame, so it is the offset the fling would go
        // on from.
        int flung = behavior.getTopAndBottomOffset();
        // A zero-distance pre-scroll of type TYPE_TOUCH is the start of a new scroll; the behavior
        // is expected to stop the fling here.
        behavior.onNestedPreScroll(parent, bar, bar, 0, 0, new int[2], ViewCompat.TYPE_TOUCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A fling still running after a second of frames would have moved the offset toward -300,
        // so an unchanged offset shows the fling was stopped.
        assertEquals(flung, behavior.getTopAndBottomOffset());
    }

    /** Lays out every list under view, so each adapter binds its rows (and their views). */
    private static void layOutLists(View view) {
        // Runs posted work first, so adapters set or filled through the main looper are in place
        // before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        if (view instanceof RecyclerView) {
            // Exact 1080x1920 specs give each list a full screen whatever size its parent has, so
            // it has room to create rows.
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
            RecyclerView list = (RecyclerView) view;
            // Passes when there is no adapter or the adapter is empty; otherwise at least one row
            // view must have been created.
            assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0 || list.getChildCount() > 0);
        } else if (view instanceof ViewGroup) {
            // Only non-list ViewGroups are descended into, so lists nested inside list rows are
            // not visited.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                layOutLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
