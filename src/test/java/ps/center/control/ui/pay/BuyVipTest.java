/*
 * Tests how PayManager picks a pay screen from the server's pay template and how PayActivity turns
 * a chosen plan into an order. TestServer runs the backend, creates users and records what was
 * logged. Each test opens the page from a plain Activity, takes the intent of the screen that was
 * started, and builds that screen with Robolectric. Tests that switch the template end by setting
 * it back to 2, the value the other tests start from. The file also checks how PayPage reads the
 * server's flags and when leaving as a non-VIP shows PayShortDialog.
 */
package ps.center.control.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


import ps.center.control.R;
import ps.center.control.TestServer;
import ps.center.control.TestUi;
import ps.center.control.TestWeChat;
import ps.center.control.manager.PayManager;
import ps.center.control.manager.UserManager;
import ps.center.control.model.http.PayPage;
import ps.center.control.okhttp.Url;
import ps.center.control.utils.Json;
import ps.center.control.ui.login.WebPayActivity;
import ps.center.control.ui.dialog.PayShortDialog;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BuyVipTest {

    /** PayManager's pay page, opened from a screen; gives the intent of the screen it starts. */
    private Intent openPayPage(Activity from, boolean two) throws Exception {
        if (two) {
            PayManager.goPayTwo(from);
        } else {
            PayManager.goPay(from);
        }
        return TestServer.nextStarted(from);
    }

    /** The pay page of intent, shown with the given pay type, with its first card chosen. */
    private PayActivity payPage(Intent intent, int payType) {
        PayPage page = intent.getParcelableExtra("PayIntentInfo");
        page.data.pay_type = payType;
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent(intent).putExtra("PayIntentInfo", page)).setup().get();
        TestUi.row(pay.findViewById(R.id.list), 0).performClick();
        return pay;
    }

    @Test
    public void payingCreatesAnUnpaidOrderAndOnlyAPaidOneMakesTheUserVip() throws Exception {
        StandInServer server = TestServer.start();
        // With template 2, goPay opens PayActivity with four cards, the first priced 18.
        server.setPayTemplate(2);
        String uid = TestServer.newUser();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = openPayPage(home, false);
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        RecyclerView cards = pay.findViewById(R.id.list);
        assertEquals(4, cards.getAdapter().getItemCount());
        assertEquals("18", ((TextView) TestUi.row(cards, 0).findViewById(R.id.money)).getText().toString());
        TestUi.row(cards, 0).performClick();
        assertEquals("立即开通", ((TextView) pay.findViewById(R.id.pay_btn)).getText().toString());

        // pay_type 3 (the server's): an order of pay/minfu, paid in WeChat's mini program.
        pay.findViewById(R.id.pay_btn).performClick();
        // TestServer.await polls until the server holds an order for this uid and the log shows a
        // "ciphertext" answer; no "prepay_id" means no in-app order was made.
        TestServer.await(() -> server.lastOrderOf(uid) != null && TestServer.logged("\"ciphertext\""));
        assertFalse(TestServer.logged("prepay_id"));
        // While the order is unpaid, the server still reports the user as non-VIP.
        assertFalse(TestServer.userInfo().data.isVip);

        // The screen finishes and UserManager's cached userInfo turns VIP only after the order is
        // marked paid and the mini-program return arrives.
        server.markPaid(server.lastOrderOf(uid));
        TestWeChat.paidInMiniProgram();
        TestServer.await(pay::isFinishing);
        assertTrue(UserManager.userInfo.data.isVip);
    }

    @Test
    public void payType2PaysOnTheWebPageAnd5InTheWeChatApp() throws Exception {
        TestServer.start().setPayTemplate(2);
        String uid = TestServer.newUser();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = openPayPage(home, false);

        PayActivity h5 = payPage(intent, 2);
        h5.findViewById(R.id.pay_btn).performClick();
        Intent web = shadowOf(h5).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), web.getComponent().getClassName());
        // Pattern.quote makes the dots and the "?" of Url.getOrderMF literal; the shop_id must be
        // word characters followed by this user's uid.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").matches(java.util.regex.Pattern.quote(Url.getOrderMF + "?shop_id=") + "\\w+&uid=" + uid));
        assertFalse(TestServer.logged("prepay_id"));

        // pay_type 5 goes to the server instead of a web page, and the server's answer carries a
        // prepay_id.
        payPage(intent, 5).findViewById(R.id.pay_btn).performClick();
        TestServer.await(() -> TestServer.logged("prepay_id"));
    }

    @Test
    public void eachTemplateOpensItsScreenAndAnUnknownOneIsRefused() throws Exception {
        StandInServer server = TestServer.start();
        TestServer.newUser();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        server.setPayTemplate(1);
        Intent list = openPayPage(home, false);
        assertEquals(PayListActivity.class.getName(), list.getComponent().getClassName());
        PayListActivity payList = Robolectric.buildActivity(PayListActivity.class, list).setup().get();
        // Template 1 opens PayListActivity, whose button text includes the price of 68.
        assertEquals("立即开通    ¥68", ((TextView) payList.findViewById(R.id.pay_btn)).getText().toString());

        server.setPayTemplate(3);
        Intent withSuper = openPayPage(home, false);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, withSuper).setup().get();
        // Template 3 keeps PayActivity but with three cards and a separate super_title.
        assertEquals(3, ((RecyclerView) pay.findViewById(R.id.list)).getAdapter().getItemCount());
        assertEquals("永久会员", ((TextView) pay.findViewById(R.id.super_title)).getText().toString());

        server.setPayTemplate(4);
        // Template 4 plays the config's vipPageVideoUrl, so the media info has to be registered
        // before the screen prepares it; the pay button becomes visible only after that, so the
        // test waits for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(UserManager.appConfig.data.vipPageNode.vipPageVideoUrl),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent single = openPayPage(home, true);
        assertEquals(PaySingleActivity.class.getName(), single.getComponent().getClassName());
        PaySingleActivity paySingle = Robolectric.buildActivity(PaySingleActivity.class, single).setup().get();
        TestServer.await(() -> paySingle.findViewById(R.id.pay_btn).getVisibility() == android.view.View.VISIBLE);

        // An unknown template opens no screen and shows the page-info error toast.
        server.setPayTemplate(9);
        PayManager.goPay(home);
        TestServer.await(() -> {
            try {
                // A RuntimeException from reading the toast counts as "not yet" so that await
                // keeps polling.
                return "支付页面信息异常，请稍后再试".equals(TestUi.toastText());
            } catch (RuntimeException e) {
                return false;
            }
        });
        server.setPayTemplate(2);
    }

    @Test
    public void theServersOneAndZeroFlagsAreRead() {
        // The flags arrive as the numbers 1 and 0, the strings "1" and "0", and true, and each
        // must read as the matching boolean.
        PayPage page = Json.toBean("{\"data\":{\"price_list\":[{\"is_show\":1,\"is_del\":0,\"is_top\":1},"
                + "{\"is_show\":\"1\",\"is_top\":\"0\"},{\"is_top\":true}]}}", PayPage.class);
        assertTrue(page.data.price_list.get(0).is_show && page.data.price_list.get(0).is_top);
        assertFalse(page.data.price_list.get(0).is_del);
        assertTrue(page.data.price_list.get(1).is_show);
        assertFalse(page.data.price_list.get(1).is_top);
        assertTrue(page.data.price_list.get(2).is_top);
    }

    @Test
    public void pagesOpenWithOneMarkerLabelsNoChosenPlanOrNoPageInfo() throws Exception {
        StandInServer server = TestServer.start();
        TestServer.newUser();
        server.setPayTemplate(3);
        Intent intent = openPayPage(Robolectric.buildActivity(Activity.class).setup().get(), false);
        PayPage page = intent.getParcelableExtra("PayIntentInfo");
        // Every plan gets a bottom_label that contains the marker "ss" and none is on top, so no
        // plan starts chosen.
        for (PayPage.DataBean.PriceListBean plan : page.data.price_list) {
            plan.bottom_label = "原价ss¥30";
            plan.is_top = false;
        }
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent(intent).putExtra("PayIntentInfo", page)).setup().get();
        // The asserts show the label split at the marker: "原价" before it goes to super_tips_1, and
        // "¥30" after it goes to super_tips_3 and to each row's last_money_3.
        assertEquals("原价", ((TextView) pay.findViewById(R.id.super_tips_1)).getText().toString());
        assertEquals("¥30", ((TextView) pay.findViewById(R.id.super_tips_3)).getText().toString());
        assertEquals("¥30", ((TextView) TestUi.row(pay.findViewById(R.id.list), 0).findViewById(R.id.last_money_3)).getText().toString());

        // Setting tpl_num to 1 lets PayListActivity draw the same edited page.
        page.data.tpl_num = 1;
        PayListActivity list = Robolectric.buildActivity(PayListActivity.class, new Intent(intent).putExtra("PayIntentInfo", page)).setup().get();
        assertEquals("¥30", ((TextView) TestUi.row(list.findViewById(R.id.list), 0).findViewById(R.id.last_money_3)).getText().toString());

        // No page info, or a template the screen doesn't draw: the screen opens without a list.
        Intent noPage = new Intent().putExtra("WhichPay", "2");
        Robolectric.buildActivity(PayActivity.class, noPage).setup();
        assertEquals("页面信息请求错误, 请稍后再试", TestUi.toastText());
        // The remaining builds assert nothing and pass if setup completes: a list screen with no
        // page, PayActivity with a tpl_num 1 page, and PayListActivity with a tpl_num 2 page.
        Robolectric.buildActivity(PayListActivity.class, noPage).setup();
        Robolectric.buildActivity(PayActivity.class, new Intent(noPage).putExtra("PayIntentInfo", page)).setup();
        page.data.tpl_num = 2;
        Robolectric.buildActivity(PayListActivity.class, new Intent(noPage).putExtra("PayIntentInfo", page)).setup();
        server.setPayTemplate(2);
    }

    @Test
    public void leavingAsNonVipShowsTheRetentionDialogOnlyWhereTheCodeDoes() throws Exception {
        TestServer.start().setPayTemplate(2);
        TestServer.newUser();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        PayActivity fromHome = Robolectric.buildActivity(PayActivity.class, openPayPage(home, false)).setup().get();
        fromHome.findViewById(R.id.return_btn).performClick();
        // When the page was opened through goPay, return shows PayShortDialog first and the screen
        // stays open.
        assertFalse(fromHome.isFinishing());
        PayShortDialog retention = (PayShortDialog) ShadowDialog.getLatestDialog();
        assertTrue(retention.isShowing());
        retention.findViewById(R.id.cancle).performClick();
        // Only the dialog's cancel button actually closes the pay page.
        assertTrue(fromHome.isFinishing());

        PayActivity fromStart = Robolectric.buildActivity(PayActivity.class, openPayPage(home, true)).setup().get();
        assertNotNull(fromStart);
        fromStart.findViewById(R.id.return_btn).performClick();
        // When the page was opened through goPayTwo, return closes it at once with no dialog.
        assertTrue(fromStart.isFinishing());
    }
}
