/*
 * Robolectric tests that drive the WeChat login screen against the test server. The first test
 * goes from LoginManager.login through the agreement checkbox and a simulated WeChat sign-in. It
 * ends with the user marked signed in three ways: in memory, in the saved preferences and on the
 * server. The second test calls the screen's change callback directly with a code, and checks that
 * each failure it tries hides the loading dialog, shows a message and leaves the screen open.
 */
package ps.center.control.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ps.center.control.R;
import ps.center.control.TestServer;
import ps.center.control.TestUi;
import ps.center.control.TestWeChat;
import ps.center.control.manager.LoginManager;
import ps.center.control.manager.UserManager;
import ps.center.control.okhttp.Url;
import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.utils.Save;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void weChatLoginNeedsTheAgreementAndSignsTheUserIn() throws Exception {
        // The uid returned here is compared with the saved "uid" preference once the login
        // completes.
        String uid = TestServer.newUser();
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager.login(mine);
        // LoginManager.login starts the login screen through the given activity, so the recorded
        // intent is replayed to build the real LoginActivity with the same extras.
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();

        // Until the checkbox is ticked, a click only shows a toast; the screen must not finish.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请先勾选同意协议和条款", TestUi.toastText());
        assertFalse(login.isFinishing());

        login.findViewById(R.id.checkbox).performClick();
        login.findViewById(R.id.login_btn).performClick();
        TestWeChat.signedIn("wx-code-7");

        // The login request and the user info fetch complete asynchronously; the screen finishing
        // marks the end of that chain.
        TestServer.await(login::isFinishing);
        assertTrue(UserManager.userInfo.data.isSign);
        assertEquals(uid, Save.instance.getString("uid", ""));
        assertTrue(TestServer.userInfo().data.isSign);
    }

    @Test
    public void aFailedLoginClosesTheSpinnerAndSaysWhy() throws Exception {
        TestServer.newUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty code skips WeChat and reaches the server, which rejects it with the "缺少code"
        // message shown in the toast.
        login.change(Constant.GET_WE_CHAT_CODE, "");
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        TestServer.await(() -> !spinner.isShowing());
        assertEquals("缺少code", TestUi.toastText());

        // No connection at either request, and a user info answer that does not parse.
        String[][] failures = {{Url.weChatLogin, null}, {Url.getUserInfo, null}, {Url.getUserInfo, "<html>502</html>"}};
        // Each pair is passed to TestServer.answering. The override is closed before the toast is
        // checked, so the next round starts with normal answers.
        for (String[] failing : failures) {
            try (AutoCloseable failed = TestServer.answering(failing)) {
                login.change(Constant.GET_WE_CHAT_CODE, "wx-code-8");
                assertTrue(spinner.isShowing());
                TestServer.await(() -> !spinner.isShowing());
            }
            assertEquals("网络不太好，请检查网络", TestUi.toastText());
        }
        assertFalse(login.isFinishing());
    }
}
