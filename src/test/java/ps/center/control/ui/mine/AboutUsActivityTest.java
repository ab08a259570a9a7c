/*
 * Robolectric test for the About Us rows that open the agreements in WebActivity. The config is
 * fetched from the test server and stored in UserManager.appConfig, and each row's WebActivity
 * must then show the matching title and load that config's URL. While a page loads, a
 * LoadingDialog is shown. The dialog closes either when the page finishes or, if it never
 * finishes, after a timeout that ends with a network toast.
 */
package ps.center.control.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import java.util.concurrent.TimeUnit;

import ps.center.control.R;
import ps.center.control.TestServer;
import ps.center.control.TestUi;
import ps.center.control.manager.UserManager;
import ps.center.control.model.http.Config;
import ps.center.control.okhttp.Http;
import ps.center.control.ui.dialog.LoadingDialog;
import ps.center.control.ui.other.WebActivity;
import ps.center.control.utils.Json;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    /**
     * Builds a fresh AboutUsActivity and clicks the given row. It then replays the started intent
     * into a WebActivity and checks the title and the URL that the WebView last loaded.
     */
    private WebActivity openRow(int position, String title, String url) {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        RecyclerView rv = about.findViewById(R.id.rv);
        TestUi.row(rv, position).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        assertEquals(title, ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        return web;
    }

    @Test
    public void agreementsOpenOnTheConfigUrls() throws Exception {
        TestServer.start();
        // The rows read their URLs from UserManager.appConfig, so the config must be parsed into
        // it before the screen is built.
        UserManager.appConfig = Json.toBean(TestServer.get(Http.with(RuntimeEnvironment.getApplication(),
                "https://config.example/api/nodejson/list")), Config.class);
        Config.DataBean.AgreementNodeBean agreements = UserManager.appConfig.data.agreementNode;

        WebActivity privacy = openRow(0, "隐私政策", agreements.privacyAgreementUrl);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        WebView webView = privacy.findViewById(R.id.web_view);
        // Calling the WebViewClient's onPageFinished the way the WebView would shows that a
        // finished page hides the dialog.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, agreements.privacyAgreementUrl);
        assertFalse(loading.isShowing());

        openRow(1, "用户协议", agreements.userAgreementUrl);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The second page never finishes. Earlier toasts are cleared so that none counted at 95
        // seconds comes from before, and the timeout must fire between 95 and 101 seconds: the
        // dialog is then closed and the network message shown.
        ShadowToast.reset();
        ShadowLooper.idleMainLooper(95, TimeUnit.SECONDS);
        assertEquals(0, ShadowToast.shownToastCount());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络不太好，请检查网络", TestUi.toastText());
    }
}
