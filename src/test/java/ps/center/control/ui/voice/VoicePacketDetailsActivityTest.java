/*
 * Robolectric tests for the voice packet details screen, opened with extra "id" set to "101" for a
 * fresh TestServer user. setUp stores a guide flag in Save before the activity is built, then
 * blocks until the clip list holds three rows, so each test starts from a loaded list. Tests click
 * rows and header buttons and use TestServer.await to wait for icons to change. They then confirm
 * server-side state through standIn, which calls the same API with the same uid.
 */
package ps.center.control.ui.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ps.center.control.Constant;
import ps.center.control.R;
import ps.center.control.TestAudio;
import ps.center.control.TestServer;
import ps.center.control.TestUi;
import ps.center.control.okhttp.Http;
import ps.center.control.utils.PackagerUtils;
import ps.center.control.utils.Save;

@RunWith(RobolectricTestRunner.class)
public class VoicePacketDetailsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set anew for each test; standIn appends it, so server reads see only this user's likes and
     * collections.
     */
    private String uid;
    private VoicePacketDetailsActivity details;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        uid = TestServer.newUser();
        TestAudio.microphoneHears(440);
        // Written before buildActivity so the value is already stored when the activity's
        // lifecycle runs inside setup().
        Save.instance.put("noTipsVoicePacketGuideDialogForever", true);
        // setup() drives create, start and resume, so the views looked up below already exist.
        details = Robolectric.buildActivity(VoicePacketDetailsActivity.class,
                new Intent(app, VoicePacketDetailsActivity.class).putExtra("id", "101")).setup().get();
        list = details.findViewById(R.id.voice_list);
        // The adapter is polled rather than read once; waiting for exactly three rows keeps the
        // row indexes 0 to 2 used by the tests valid.
        TestServer.await(() -> list.getAdapter().getItemCount() == 3);
    }

    /**
     * Reads the resource id that the view's current drawable was created from, per Robolectric's
     * drawable shadow, so icon state can be compared with R.mipmap ids.
     */
    private int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Joins path and uid with "&" when path already has a query and "?" otherwise:
     * "getVoiceList?material_id=101" gives "getVoiceList?material_id=101&uid=<uid>", while
     * "getVoicCollectList" gives "getVoicCollectList?uid=<uid>".
     */
    private String standIn(String path) throws Exception {
        return TestServer.get(Http.with(app, "https://api.example/api/voice/" + path + (path.contains("?") ? "&" : "?") + "uid=" + uid));
    }

    @Test
    public void listsTheClipsAndPlaysOne() throws Exception {
        assertEquals("欢乐搞怪包", ((TextView) details.findViewById(R.id.title)).getText().toString());
        assertEquals("3条语音内容", ((TextView) details.findViewById(R.id.voice_num)).getText().toString());
        assertEquals("大家好", ((TextView) TestUi.row(list, 0).findViewById(R.id.title)).getText().toString());
        // Row 2 is the third clip; its duration label is formatted as minutes and seconds.
        assertEquals("00:04", ((TextView) TestUi.row(list, 2).findViewById(R.id.time)).getText().toString());

        ImageView play = TestUi.row(list, 0).findViewById(R.id.voice);
        // The first click starts playback and the icon only switches after a wait. The second
        // click must restore the start icon at once, so it is checked without awaiting.
        play.performClick();
        TestServer.await(() -> icon(play) == R.mipmap.voice_stop_icon);
        play.performClick();
        assertEquals(R.mipmap.voice_start_icon, icon(play));

        ImageView header = details.findViewById(R.id.title_bg);
        // The header image arrives separately from the text fields, so the test waits for a
        // non-null drawable instead of asserting it directly.
        TestServer.await(() -> header.getDrawable() != null);
    }

    @Test
    public void likeAndCollectToggleOnTheStandIn() throws Exception {
        ImageView good = details.findViewById(R.id.click_good_icon);
        // Each click toggles the like. After the icon changes, the packet's list endpoint is
        // queried to confirm is_praise went to 1, then back to 0.
        details.findViewById(R.id.click_good).performClick();
        TestServer.await(() -> icon(good) == R.mipmap.click_good_on_icon);
        assertTrue(standIn("getVoiceList?material_id=101").contains("\"is_praise\":1"));
        details.findViewById(R.id.click_good).performClick();
        TestServer.await(() -> icon(good) == R.mipmap.click_good_icon);
        assertTrue(standIn("getVoiceList?material_id=101").contains("\"is_praise\":0"));

        ImageView collected = details.findViewById(R.id.collection_off2_icon);
        // Collects the whole packet, then the clip in row 1. The collection list must show
        // material 101 and voice 1002 as the first entries of their arrays.
        details.findViewById(R.id.collection).performClick();
        TestServer.await(() -> icon(collected) == R.mipmap.collection_on2_icon);
        ImageView clip = TestUi.row(list, 1).findViewById(R.id.collection);
        clip.performClick();
        TestServer.await(() -> icon(clip) == R.mipmap.collection_on_icon);
        String collections = standIn("getVoicCollectList");
        assertTrue(collections, collections.contains("\"material_list\":[{\"id\":101"));
        assertTrue(collections, collections.contains("\"voice_list\":[{\"id\":1002"));
    }

    @Test
    public void shareOffersQqWeChatAndTheInstalledApps() throws Exception {
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.immomo.momo";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        shadowOf(app.getPackageManager()).installPackage(chat);
        // packageInfoList is static, so it is cleared before being refilled from PackagerUtils;
        // otherwise entries from earlier tests would inflate the count checked at the end.
        Constant.packageInfoList.clear();
        Constant.packageInfoList.addAll(new PackagerUtils(app).getUserPackages());

        TestUi.row(list, 0).findViewById(R.id.share).performClick();
        // This target app is not among the installed packages, so choosing it only produces a
        // toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.qq_btn).performClick();
        assertEquals("未安装应用", TestUi.toastText());

        // A fresh share dialog is opened before pressing more_btn.
        TestUi.row(list, 0).findViewById(R.id.share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_btn).performClick();
        // The app-list dialog appears later than the click, so the newest dialog is polled until
        // it has app_list.
        TestServer.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.app_list) != null);
        Dialog more = ShadowDialog.getLatestDialog();
        RecyclerView apps = more.findViewById(R.id.app_list);
        // The dialog lists one row per entry of the refilled package list.
        assertEquals(Constant.packageInfoList.size(), apps.getAdapter().getItemCount());
    }
}
