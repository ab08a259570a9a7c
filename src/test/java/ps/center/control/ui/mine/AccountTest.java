/*
 * Robolectric tests for the two account-ending flows, logging out from MyAccountActivity and
 * deleting the account through CancellationActivity. Both are confirmed in a dialog and end with a
 * freshly fetched user whose new uid is stored in the preferences and in the request headers. A
 * third test makes the user info request fail or return an unreadable body, and checks that
 * logging out then shows a network message and keeps the screen open.
 */
package ps.center.control.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ps.center.control.Constant;
import ps.center.control.R;
import ps.center.control.TestServer;
import ps.center.control.TestUi;
import ps.center.control.manager.UserManager;
import ps.center.control.model.http.UserInfo;
import ps.center.control.okhttp.Url;
import ps.center.control.utils.Save;

/**
 * Logging out and deleting the account both end with a new anonymous user.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The uid must differ from the old one and must also be in Constant.headerMap, so later
     * requests are sent as the new user.
     */
    private void assertNewAnonymousUser(String old) {
        String uid = Save.instance.getString("uid", "");
        assertNotEquals(old, uid);
        assertEquals(uid, Constant.headerMap.get("uid"));
        assertEquals("退出成功", TestUi.toastText());
    }

    @Test
    public void logOutGivesANewAnonymousUser() throws Exception {
        String old = TestServer.newUser();
        // The old userInfo reference is kept to show that the chain replaces the object.
        UserInfo before = UserManager.userInfo;
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // Row 1 is log out; its confirmation dialog's submit button starts the request chain, and
        // the screen finishes when the chain completes.
        TestUi.row(account.findViewById(R.id.rv), 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.submit).performClick();
        TestServer.await(account::isFinishing);
        assertNotEquals(before, UserManager.userInfo);
        assertNewAnonymousUser(old);
    }

    @Test
    public void deletingTheAccountTakesTheSameChain() throws Exception {
        String old = TestServer.newUser();
        UserInfo before = UserManager.userInfo;
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        RecyclerView rows = account.findViewById(R.id.rv);
        // Row 0 leaves the account screen for CancellationActivity and finishes the account screen
        // straight away.
        TestUi.row(rows, 0).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(CancellationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(account.isFinishing());

        CancellationActivity cancellation = Robolectric.buildActivity(CancellationActivity.class, next).setup().get();
        cancellation.findViewById(R.id.btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dismissing with the exit button changes nothing; the saved uid is still the old one.
        dialog.findViewById(R.id.exit).performClick();
        assertEquals(old, Save.instance.getString("uid", ""));

        cancellation.findViewById(R.id.btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        TestServer.await(cancellation::isFinishing);
        assertNotEquals(before, UserManager.userInfo);
        assertNewAnonymousUser(old);
    }

    @Test
    public void aLogOutWhoseUserInfoFailsSaysSoAndStaysOpen() throws Exception {
        TestServer.newUser();
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // A failed request, and an answer that does not parse.
        for (String answer : new String[]{null, "<html>502</html>"}) {
            // Toasts are cleared so the wait below only ends on a toast from this round.
            ShadowToast.reset();
            try (AutoCloseable noUserInfo = TestServer.answering(Url.getUserInfo, answer)) {
                TestUi.row(account.findViewById(R.id.rv), 1).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
                TestServer.await(() -> ShadowToast.getLatestToast() != null);
                assertEquals("网络不太好，请检查网络", TestUi.toastText());
            }
            // The screen stays open after each kind of failure.
            assertFalse(account.isFinishing());
        }
    }
}
