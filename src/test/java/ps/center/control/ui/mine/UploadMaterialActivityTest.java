/*
 * Tests the audio upload screen against a ContentProvider registered under the MediaStore
 * authority, which answers every query with the same two audio rows. Only the first row points at
 * a file that exists in the cache dir. The first test covers the list, the size labels, the
 * select-all toggle and the upload progress dialog. The second follows a row into
 * VoicePlayActivity and checks that playback moves the seek bar. The third checks that a drag with
 * no file behind it and a play after the file was deleted leave the play icon in place. setUp has
 * to run first because the provider reads the path it sets.
 */
package ps.center.control.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import ps.center.control.R;
import ps.center.control.TestUi;

@RunWith(RobolectricTestRunner.class)
public class UploadMaterialActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file is recreated in setUp for every test, because the last test deletes it.
     */
    private File song;

    /** The device's audio library (MediaStore) with two files. */
    public static class AudioLibrary extends ContentProvider {
        /**
         * This is static because Robolectric.setupContentProvider creates the provider instance
         * itself, so the file path has to reach it through the class.
         */
        static String path;
        /**
         * Holds the most recent cursor so the test can assert that the activity closed it after
         * reading.
         */
        static Cursor last;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The column names are the MediaStore audio columns the screen queries: title, size,
            // duration, data path and display name.
            MatrixCursor cursor = new MatrixCursor(new String[]{"title", "_size", "duration", "_data", "_display_name"});
            // The first test expects 2,400,000 bytes to show as "2MB" and 48,000 bytes as "48KB".
            cursor.addRow(new Object[]{"song", 2_400_000L, 3000, path, "song.wav"});
            // The second row's path has no file on disk, so only the first row can actually be
            // played.
            cursor.addRow(new Object[]{"memo", 48_000L, 1500, path + ".memo", "memo.wav"});
            last = cursor;
            return cursor;
        }

        /**
         * The provider only serves queries, so the remaining required methods return null or zero.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        song = new File(app.getCacheDir(), "song.wav");
        try (FileOutputStream out = new FileOutputStream(song)) {
            // Writing 44 bytes makes the path exist on disk, so the player and the later delete
            // have a real file to act on.
            out.write(new byte[44]);
        }
        AudioLibrary.path = song.getAbsolutePath();
        // Registering under MediaStore.AUTHORITY routes the activity's MediaStore queries to
        // AudioLibrary.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(AudioLibrary.class));
        // The storage permissions are granted before any screen is built, so the activity's
        // permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void listsTheDeviceAudioSelectsAndUploads() {
        UploadMaterialActivity upload = Robolectric.buildActivity(UploadMaterialActivity.class).setup().get();
        RecyclerView rv = upload.findViewById(R.id.rv);
        TextView btn = upload.findViewById(R.id.btn);
        // There is one list row for each of the two cursor rows.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("2MB", ((TextView) TestUi.row(rv, 0).findViewById(R.id.size)).getText().toString());
        assertEquals("48KB", ((TextView) TestUi.row(rv, 1).findViewById(R.id.size)).getText().toString());
        // The screen must close the cursor once it has read the rows.
        assertTrue(AudioLibrary.last.isClosed());

        btn.performClick();
        // With nothing selected, the upload is refused with a toast.
        assertEquals("请至少选择一条上传", TestUi.toastText());

        TestUi.row(rv, 0).findViewById(R.id.checkbox).performClick();
        assertEquals("上传1个音频素材", btn.getText().toString());
        // The first click on R.id.right selects both rows (count 2) and the second clears them all
        // (count 0), so this button toggles rather than only selecting.
        upload.findViewById(R.id.right).performClick();
        assertEquals("上传2个音频素材", btn.getText().toString());
        upload.findViewById(R.id.right).performClick();
        assertEquals("上传0个音频素材", btn.getText().toString());

        // Only the memo row is selected again, so one item is uploaded.
        TestUi.row(rv, 1).findViewById(R.id.checkbox).performClick();
        btn.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Advances the main looper by 7 seconds of virtual time so the upload's delayed steps run
        // before the dialog text is read.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals("上传成功", ((TextView) progress.findViewById(R.id.tv1)).getText().toString());
        progress.findViewById(R.id.btn).performClick();
        // The button in the progress dialog closes the upload screen.
        assertTrue(upload.isFinishing());
    }

    @Test
    public void aRowPlaysItsFileAndMovesTheSeekBar() throws Exception {
        // ShadowMediaPlayer needs media info for a data source before it can prepare it; the 3000
        // ms duration is expected to show as "00:03".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        UploadMaterialActivity upload = Robolectric.buildActivity(UploadMaterialActivity.class).setup().get();
        // Clicking ll_left opens the player screen for that row; clicking the checkbox selects the
        // row instead.
        TestUi.row(upload.findViewById(R.id.rv), 0).findViewById(R.id.ll_left).performClick();
        Intent next = shadowOf(upload).getNextStartedActivity();
        assertEquals(VoicePlayActivity.class.getName(), next.getComponent().getClassName());

        VoicePlayActivity play = Robolectric.buildActivity(VoicePlayActivity.class, next).setup().get();
        assertEquals("song.wav", ((TextView) play.findViewById(R.id.name)).getText().toString());
        assertEquals("00:03", ((TextView) play.findViewById(R.id.tv_end)).getText().toString());
        // Idling the looper lets preparation finish before play is pressed.
        ShadowLooper.idleMainLooper();
        ImageView playButton = play.findViewById(R.id.iv_play);
        playButton.performClick();
        assertEquals(R.mipmap.img_voice_pause, shadowOf(playButton.getDrawable()).getCreatedFromResId());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SeekBar seekBar = play.findViewById(R.id.seekBar);
        // Waits real time as well, up to 100 × 20 ms = 2 s, in case the progress update lands
        // outside the main looper's idle.
        for (int i = 0; i < 100 && seekBar.getProgress() == 0; i++) {
            Thread.sleep(20);
        }
        assertTrue("progress " + seekBar.getProgress(), seekBar.getProgress() > 0);
    }

    @Test
    public void aDragWithoutTheFileAndAPlayAfterTheFileWentDoNothing() throws Exception {
        // Only the real file gets media info; the ".gone" path used next has none.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Built by hand with name, size and duration extras and a url whose file does not exist.
        Intent missing = new Intent(app, VoicePlayActivity.class).putExtra("name", "gone.wav").putExtra("size", "1KB")
                .putExtra("duration", 1000).putExtra("url", song.getAbsolutePath() + ".gone");
        VoicePlayActivity gone = Robolectric.buildActivity(VoicePlayActivity.class, missing).setup().get();
        SeekBar goneBar = gone.findViewById(R.id.seekBar);
        // The listener is called directly to start a drag; this step passes as long as it does not
        // throw.
        shadowOf(goneBar).getOnSeekBarChangeListener().onStartTrackingTouch(goneBar);

        // Copies every extra from the first intent and replaces only the url with the path of the
        // existing file.
        Intent there = new Intent(missing).putExtra("url", song.getAbsolutePath());
        VoicePlayActivity play = Robolectric.buildActivity(VoicePlayActivity.class, there).setup().get();
        ShadowLooper.idleMainLooper();
        ImageView playButton = play.findViewById(R.id.iv_play);
        playButton.performClick();
        // The file is deleted after playback has started, so the second click acts on a path that
        // is gone.
        assertTrue(song.delete());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        playButton.performClick();
        // After the second click the icon must be the play image, whose resource name is spelled
        // img_voice_paly.
        assertEquals(R.mipmap.img_voice_paly, shadowOf(playButton.getDrawable()).getCreatedFromResId());
    }
}
