/*
 * Exercises the app's Http builder and callbacks against the server that TestServer starts. setUp
 * keeps the returned server for its baseUrl, and tearDown calls TestServer.start() again after
 * each test, including the one that clears OKHttpEngine.SERVER_PROPERTY. Synchronous reads go
 * through TestServer.get; asynchronous ones set a value in a callback and wait on it with
 * TestServer.await. The first test follows the splash's order of requests (config, activation,
 * user info, centre config), passing state through UserManager.appConfig, Save and
 * Constant.headerMap. The others cover empty and malformed addresses, an unreachable server, a
 * 404, a canned answer, and requests made without the setting.
 */
package ps.center.control.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import ps.center.control.Constant;
import ps.center.control.TestServer;
import ps.center.control.manager.UserManager;
import ps.center.control.model.http.Config;
import ps.center.control.model.http.CreateApp;
import ps.center.control.model.http.UserInfo;
import ps.center.control.utils.Json;
import ps.center.control.utils.Save;
import ps.center.control.utils.Super;
import ps.center.control.utils.UmengUtil;
import stubserver.StandInServer;

/**
 * The app's Http stack against the server stand-in, through the setting: the splash's chain and
 * the error paths the code checks.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerChainTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Kept so that assertions can compare addresses with server.baseUrl().
        server = TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // Starts the server again after each test.
        TestServer.start();
    }

    @Test
    public void splashChainLoadsConfigActivatesAndReadsTheUser() throws Exception {
        // The request names an outside config host, yet the privacy URL in the answer begins with
        // server.baseUrl(), which shows the setting sent the request to the test server.
        Config config = Json.toBean(TestServer.get(Http.with(app, "https://config.example/api/nodejson/list")
                .addParams("appid", Super.getApplicationMeta("CENTER_APP_ID"))
                .addParams("channel_num", Super.getApplicationMeta("PACKET"))
                .addHead(Constant.headerMap)), Config.class);
        // Stored where the splash stores it, before the activation step runs.
        UserManager.appConfig = config;
        assertEquals(server.baseUrl() + "/page/privacy.html", config.data.agreementNode.privacyAgreementUrl);

        AtomicReference<String> activated = new AtomicReference<>();
        // UmengUtil receives a lambda that posts createApp with the brand and OS version it passes
        // in; the answer arrives asynchronously, so the test waits for activated to be set.
        new UmengUtil(app, (headerMap, brand, sdk) -> Http.with(app, Url.createApp)
                .addParams("mobile_brand", brand)
                .addParams("mobile_os_version", sdk)
                .addHead(headerMap)
                .execute(new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        activated.set(result);
                    }
                })).build();
        TestServer.await(() -> activated.get() != null);
        CreateApp createApp = Json.toBean(activated.get(), CreateApp.class);
        // The new uid is saved and put into the shared headers, so the getUserInfo and
        // getCenterConfig requests that follow are made as this user.
        Save.instance.put("uid", createApp.data.uid);
        Constant.headerMap.put("uid", createApp.data.uid);

        UserInfo userInfo = Json.toBean(TestServer.get(Http.with(app, Url.getUserInfo).addHead(Constant.headerMap)), UserInfo.class);
        // A freshly activated user is expected to be neither VIP nor signed in.
        assertFalse(userInfo.data.isVip);
        assertFalse(userInfo.data.isSign);

        Config center = Json.toBean(TestServer.get(Http.with(app, Url.getCenterConfig).addHead(Constant.headerMap)), Config.class);
        assertEquals(200, center.code);
    }

    @Test
    public void errorPathsTheCodeChecks() throws Exception {
        // An unknown uid makes the centre config answer with code 300 instead of 200.
        Constant.headerMap.put("uid", "no-such-user");
        Config center = Json.toBean(TestServer.get(Http.with(app, Url.getCenterConfig).addHead(Constant.headerMap)), Config.class);
        assertEquals(300, center.code);

        AtomicReference<String> called = new AtomicReference<>();
        // Neither the empty address nor the malformed one may reach onPreExecute; each shows its
        // own toast, and called stays null through both.
        Http.with(app, "").execute(new HttpCallBack() {
            @Override
            public void onPreExecute(java.util.Map<String, String> h, java.util.Map<String, Object> p) {
                called.set("pre");
            }
        });
        assertEquals("访问路径不能为空", ShadowToast.getTextOfLatestToast());
        Http.with(app, "not a url").execute(new HttpCallBack() {
        });
        assertEquals("访问地址错误，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(called.get());

        // While the server is unreachable, a synchronous read yields a string prefixed "error: ",
        // and the asynchronous onError is checked to run on the main looper thread.
        try (AutoCloseable offline = TestServer.unreachable()) {
            assertTrue(TestServer.get(Http.with(app, Url.getUserInfo)).startsWith("error: "));
            // The failure is told on the main thread, where callers touch their screens.
            AtomicReference<Thread> told = new AtomicReference<>();
            Http.with(app, Url.getUserInfo).execute(new HttpCallBack() {
                @Override
                public void onError(Exception e) {
                    told.set(Thread.currentThread());
                }
            });
            TestServer.await(() -> told.get() != null);
            assertSame(Looper.getMainLooper().getThread(), told.get());
        }

        // A 404 is an error, not a body to read.
        assertTrue(TestServer.get(Http.with(app, server.baseUrl() + "/media/none")).startsWith("error: "));
    }

    @Test
    public void anEngineSetAtStartCarriesTheRequests() throws Exception {
        // Inside this block the getUserInfo path answers with the given body; it ends when the try
        // block closes.
        try (AutoCloseable canned = TestServer.answering(Url.getUserInfo, "{\"code\":201}")) {
            assertEquals("{\"code\":201}", TestServer.get(Http.with(app, Url.getUserInfo)));
        }
    }

    @Test
    public void withoutTheSettingRequestsGoWhereTheAppAddressedThem() throws Exception {
        // With the property cleared, the request goes to the address it names, here the server's
        // own baseUrl; the body is used as the assertion message, so a failure shows it.
        System.clearProperty(OKHttpEngine.SERVER_PROPERTY);
        String classify = TestServer.get(Http.with(app, server.baseUrl() + "/api/voice/getClassifyList"));
        assertTrue(classify, classify.contains("\"classify_name\""));
    }
}
