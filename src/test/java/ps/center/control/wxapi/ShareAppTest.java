/*
 * Creates a test user, asks WeChat to share with an empty argument, and waits until the app's log
 * shows a request for the share page. It then checks that the log holds the expected share title
 * and that the WeChat API reports the app as not installed.
 */
package ps.center.control.wxapi;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ps.center.control.TestServer;
import ps.center.control.utils.Log;

@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {

    private String log() throws Exception {
        // Reads the whole log file as UTF-8, so each call sees everything logged so far.
        return new String(Files.readAllBytes(Log.input.getFile().toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void theShareLinkIsFetchedAndWithoutWeChatNothingIsSent() throws Exception {
        String uid = TestServer.newUser();
        WeChat.getInstance().sendToShare("");
        TestServer.await(() -> {
            try {
                return log().contains("/page/share.html");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(log().contains("\"title\":\"魔音变声精灵\""));
        // The user id is the failure message, so a failing run names the user.
        assertTrue(uid, !WeChat.getInstance().getApi().isWXAppInstalled());
    }
}
