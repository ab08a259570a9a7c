/*
 * Checks what BaseApp sets up at start: Super's context and manifest meta-data, Url built from it,
 * the log file, the Save store, and UmengUtil's header map. The header test waits for UmengUtil to
 * call back on the main looper, then reads the map it passed.
 */
package ps.center.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import ps.center.control.okhttp.Url;
import ps.center.control.utils.Log;
import ps.center.control.utils.Save;
import ps.center.control.utils.Super;
import ps.center.control.utils.UmengUtil;

/**
 * The Application named in the manifest starts and its steps leave the app ready: the log has its
 * file, Super reads the manifest, the store works, and the request headers can be built.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void baseAppStepsPrepareLogMetaDataAndStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApp);
        // Robolectric creates the application class named in the manifest, so app must be a
        // BaseApp and the context Super hands out.
        assertSame(app, Super.getContext());

        String center = Super.getApplicationMeta("CENTER_SERVER_URL");
        assertTrue(center.endsWith("/"));
        // Because CENTER_SERVER_URL ends in "/", Url.createApp is that URL followed directly by
        // "launch/on_activate".
        assertEquals(center + "launch/on_activate", Url.createApp);
        // A key missing from the manifest yields an empty string, not null.
        assertEquals("", Super.getApplicationMeta("NOT_IN_MANIFEST"));
        assertEquals(BuildConfig.VERSION_NAME, Super.getSelfVersion());

        Log.input.write("first line");
        Log.input.writeHttp("{\"code\":200}");
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "log.txt").toPath()), StandardCharsets.UTF_8);
        // (?s) lets .* span newlines; each text must follow a space at the end of its line, the
        // http line is tagged "[http]", and the file ends with a newline.
        assertTrue(log, log.matches("(?s).* first line\n.* \\[http\\] \\{\"code\":200\\}\n"));

        Save.instance.put("uid", "u-1");
        assertEquals("u-1", Save.instance.getString("uid", ""));
    }

    @Test
    public void umengUtilFillsTheSharedRequestHeaders() throws Exception {
        // The uid is stored before build(), so UmengUtil can read it into the "uid" header.
        Save.instance.put("uid", "u-42");
        Map<String, String> seen = new HashMap<>();
        new UmengUtil(RuntimeEnvironment.getApplication(), (headerMap, brand, sdk) -> {
            // The callback asserts it runs on the main looper.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            seen.putAll(headerMap);
        }).build();
        // The callback reaches the main looper from another thread, so the loop idles and sleeps
        // for up to 10 s; unlike TestServer.await it does not fail on timeout, and the asserts
        // below do.
        for (long end = System.currentTimeMillis() + 10000; seen.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("u-42", seen.get("uid"));
        assertEquals(Super.getApplicationMeta("CENTER_APP_ID"), seen.get("app_id"));
        assertEquals(Super.getApplicationMeta("PACKET"), seen.get("packet"));
        assertEquals("2.0", seen.get("version"));
        assertEquals("1", seen.get("os"));
        assertNotNull(seen.get("param"));
        assertTrue(seen.get("param"), seen.get("param").contains("\"oaid\":\"\""));
        // The null default makes this fail if "oaid" was never stored; it must have been stored as
        // "".
        assertEquals("", Save.instance.getString("oaid", null));
    }
}
