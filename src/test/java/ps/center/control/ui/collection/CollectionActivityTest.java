/*
 * Tests the collection screens against the test server, with a new user for each test. setUp
 * collects one voice packet (201) and two single voices (1001 and 3002) through standIn. The tests
 * open CollectionActivity and wait for its grid. They check the detail intent, the add tile's
 * result, and playing and deleting single voices in CollectionSingleActivity. The last test opens
 * the single list after loading failed.
 */
package ps.center.control.ui.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import ps.center.control.okhttp.Http;
import ps.center.control.ui.voice.VoicePacketDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp; standIn appends it to every request so each test works on its own user.
     */
    private String uid;

    /**
     * Adds uid with "&" when the path already has a query and with "?" otherwise:
     * "collectStatus?id=201&kind=1&status=1" gets "&uid=…", while "getVoicCollectList" gets
     * "?uid=…".
     */
    private String standIn(String path) throws Exception {
        return TestServer.get(Http.with(app, "https://api.example/api/voice/" + path + (path.contains("?") ? "&" : "?") + "uid=" + uid));
    }

    @Before
    public void setUp() throws Exception {
        // A new user for each test, so collections made in one test do not show up in another.
        uid = TestServer.newUser();
        TestAudio.microphoneHears(440);
        standIn("collectStatus?id=201&kind=1&status=1");
        standIn("updateVoiceCollectStatus?id=1001&status=1");
        standIn("updateVoiceCollectStatus?id=3002&status=1");
    }

    @Test
    public void theCollectedPackagesOpenTheirDetailsAndTheAddTileGoesBack() throws Exception {
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView grid = collection.findViewById(R.id.voice_list);
        // Two items: the collected packet 201, plus a second tile that the first test treats as
        // "add" (clicking it returns 200 and finishes).
        TestServer.await(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("开黑必备", ((TextView) TestUi.row(grid, 0).findViewById(R.id.name)).getText().toString());

        // The detail intent must carry id "201"; isShowControlLayout is read with a default of
        // true, so the check also fails when the extra is missing.
        TestUi.row(grid, 0).performClick();
        Intent details = shadowOf(collection).getNextStartedActivity();
        assertEquals(VoicePacketDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("201", details.getStringExtra("id"));
        assertFalse(details.getBooleanExtra("isShowControlLayout", true));

        TestUi.row(grid, 1).performClick();
        assertEquals(200, shadowOf(collection).getResultCode());
        assertTrue(collection.isFinishing());
    }

    @Test
    public void theSingleVoicesPlayAndOneIsDeleted() throws Exception {
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView grid = collection.findViewById(R.id.voice_list);
        TestServer.await(() -> grid.getAdapter().getItemCount() == 2);
        // The intent started by single_voice_layout is built into CollectionSingleActivity
        // directly; it lists the two voices collected in setUp.
        collection.findViewById(R.id.single_voice_layout).performClick();
        Intent next = shadowOf(collection).getNextStartedActivity();
        CollectionSingleActivity single = Robolectric.buildActivity(CollectionSingleActivity.class, next).setup().get();
        RecyclerView list = single.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("大家好", ((TextView) TestUi.row(list, 0).findViewById(R.id.title)).getText().toString());

        TestUi.row(list, 0).findViewById(R.id.voice).performClick();
        // The test takes the row's icon switching to voice_stop_icon as the sign that playback
        // started.
        TestServer.await(() -> shadowOf(((android.widget.ImageView) TestUi.row(list, 0).findViewById(R.id.voice)).getDrawable())
                .getCreatedFromResId() == R.mipmap.voice_stop_icon);

        // Deleting needs the confirmation dialog's submit_button; afterwards the server's list no
        // longer contains 3002, which shows that row 1 was 3002 and that the deletion reached the
        // server.
        TestUi.row(list, 1).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_button).performClick();
        TestServer.await(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(standIn("getVoicCollectList").contains("\"id\":3002"));

        // Deleting the last voice empties the list, and not_voice_text becomes visible.
        TestUi.row(list, 0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_button).performClick();
        TestServer.await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, single.findViewById(R.id.not_voice_text).getVisibility());
    }

    @Test
    public void theSingleVoicesOpenWhenTheCollectionFailedToLoad() throws Exception {
        // Even when the collection cannot load, the single-voice entry still opens its screen, but
        // without a "data" extra.
        try (AutoCloseable offline = TestServer.unreachable()) {
            CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
            collection.findViewById(R.id.single_voice_layout).performClick();
            Intent next = shadowOf(collection).getNextStartedActivity();
            assertEquals(CollectionSingleActivity.class.getName(), next.getComponent().getClassName());
            assertFalse(next.hasExtra("data"));
        }
    }
}
