/*
 * Tests the com.example Http client, MusicViewModel and MediaPlayerUtils. The Http tests run
 * against TestServer and wait for callbacks with TestServer.await. The media test registers a 1000
 * ms duration for a path with ShadowMediaPlayer and moves the main looper's clock forward with
 * idle, so callbacks can be timed to the millisecond.
 */
package com.example.soundtransformer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.example.soundtransformer.bean.ClassBean;
import com.example.soundtransformer.bean.UserInfo;
import com.example.soundtransformer.http.Http;
import com.example.soundtransformer.http.HttpLibResult;
import com.example.soundtransformer.http.HttpManager;
import com.example.soundtransformer.utils.MediaPlayerUtils;
import com.example.soundtransformer.utils.SPUtils;
import com.example.soundtransformer.viewModel.MusicViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import ps.center.control.TestServer;
import ps.center.control.manager.UserManager;

/** What the old version's screens stand on: its Http stack and its media player. */
@RunWith(RobolectricTestRunner.class)
public class OldStackTest {
    /**
     * Robolectric's application, used for the cache dir path and as the context for the timed
     * playback calls.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theOldHttpStackAsksTheServerAsTheSavedUser() throws Exception {
        TestServer.newUser();
        String username = UserManager.userInfo.data.username;
        // Clearing the user info means the last assertion can only pass if getUserInfo wrote the
        // fetched user back into UserManager.
        UserManager.userInfo = new ps.center.control.model.http.UserInfo();
        // As the old screens do once a uid is saved.
        HttpManager.get().updateHeader("uid", SPUtils.getString("uid", ""));

        AtomicReference<List<ClassBean>> classes = new AtomicReference<>();
        // Both requests go out together; over() is left empty because only success results are
        // checked.
        Http.get().getClassList(new HttpLibResult<List<ClassBean>>() {
            @Override
            public void success(List<ClassBean> list) {
                classes.set(list);
            }

            @Override
            public void over() {
            }
        });
        AtomicReference<UserInfo> user = new AtomicReference<>();
        Http.get().getUserInfo(new HttpLibResult<UserInfo>() {
            @Override
            public void success(UserInfo info) {
                user.set(info);
            }

            @Override
            public void over() {
            }
        });
        TestServer.await(() -> classes.get() != null && user.get() != null);
        // Index 1 is the second class in the list the server returns.
        assertEquals("游戏", classes.get().get(1).getClassify_name());
        assertEquals(username, user.get().username);
        // The old stack's answer must also have updated the shared UserManager.userInfo, not only
        // the callback's copy.
        assertEquals(username, UserManager.userInfo.data.username);
    }

    @Test
    public void aRequestThatCannotReachTheServerStillEnds() throws Exception {
        // Sets the server property, so unreachable has a value to save and restore.
        TestServer.start();
        AtomicBoolean over = new AtomicBoolean();
        // try-with-resources puts the server setting back when the block ends, even if await times
        // out.
        try (AutoCloseable offline = TestServer.unreachable()) {
            Http.get().getClassList(new HttpLibResult<List<ClassBean>>() {
                @Override
                public void success(List<ClassBean> list) {
                }

                @Override
                public void over() {
                    over.set(true);
                }
            });
            // Passes only if over() is called although success never is; otherwise await throws
            // after 10 s.
            TestServer.await(over::get);
        }
    }

    @Test
    public void theMusicListKeepsItsTwentyItemsHoweverOftenItIsRead() {
        MusicViewModel.getInstance().getMyMusicInfoList();
        // The first call's result is thrown away; the second must still give 20 items, so reading
        // the list does not add to it.
        assertEquals(20, MusicViewModel.getInstance().getMyMusicInfoList().size());
    }

    @Test
    public void mediaPlayerUtilsCallsBackWhenASoundEndsOrItsTimeIsUpAndStopCancelsAWaitingOne() {
        String path = app.getCacheDir() + "/one_second.wav";
        // The path need not exist: ShadowMediaPlayer gets a 1000 ms duration and a preparation
        // delay of 0 for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AtomicInteger ended = new AtomicInteger();

        // setPath plays the whole sound: no callback at 500 ms, one by 1500 ms, just after the
        // sound's 1000 ms end.
        MediaPlayerUtils.get().setPath(path, ended::incrementAndGet);
        idle(500);
        assertEquals(0, ended.get());
        idle(1000);
        assertEquals(1, ended.get());

        // The 2500 ms limit outlasts the 1000 ms sound, yet the callback comes between 2000 and
        // 3000 ms, so it is the time limit that ends playback.
        MediaPlayerUtils.get().setUrlTime(app, 2500, path, ended::incrementAndGet);
        idle(2000);
        assertEquals(1, ended.get());
        idle(1000);
        assertEquals(2, ended.get());

        MediaPlayerUtils.get().setPathTime(app, 1000, path, ended::incrementAndGet);
        // stop() runs before any time passes; the count stays at 2 after 3000 ms, so neither the
        // 1000 ms limit nor the sound's end calls back.
        MediaPlayerUtils.get().stop();
        idle(3000);
        assertEquals(2, ended.get());
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
