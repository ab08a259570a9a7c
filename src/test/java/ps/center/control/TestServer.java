package ps.center.control;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import ps.center.control.manager.UserManager;
import ps.center.control.model.http.Config;
import ps.center.control.model.http.CreateApp;
import ps.center.control.model.http.UserInfo;
import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.okhttp.OKHttpEngine;
import ps.center.control.okhttp.Url;
import ps.center.control.utils.Json;
import ps.center.control.utils.Save;
import stubserver.StandInServer;

/**
 * The server stand-in for the tests, started once in this JVM; start() also points the app's Http
 * stack at it through the setting.
 */
public final class TestServer {
    private static StandInServer server;

    public static StandInServer start() throws IOException {
        if (server == null) {
            server = StandInServer.start(0);
        }
        System.setProperty(OKHttpEngine.SERVER_PROPERTY, server.baseUrl());
        return server;
    }

    /** Runs the main looper until done holds (answers arrive from OkHttp's threads), 10 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The next screen that from starts, once the server's answers have led there. */
    public static android.content.Intent nextStarted(android.app.Activity from) throws InterruptedException {
        AtomicReference<android.content.Intent> next = new AtomicReference<>();
        await(() -> {
            next.set(shadowOf(from).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /** Runs the request and gives its body, or "error: ..." when it failed. */
    public static String get(Http http) throws InterruptedException {
        AtomicReference<String> body = new AtomicReference<>();
        http.execute(new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                body.set(result);
            }

            @Override
            public void onError(Exception e) {
                body.set("error: " + e);
            }
        });
        await(() -> body.get() != null);
        return body.get();
    }

    /**
     * What the splash leaves behind, done through the app's Http stack: the config, a new
     * anonymous user whose uid is stored and sent as header, and its user info. Gives the uid.
     */
    public static String newUser() throws Exception {
        start();
        android.content.Context app = RuntimeEnvironment.getApplication();
        UserManager.appConfig = Json.toBean(get(Http.with(app, "https://config.example/api/nodejson/list")), Config.class);
        String uid = Json.toBean(get(Http.with(app, Url.createApp)), CreateApp.class).data.uid;
        Save.instance.put("uid", uid);
        Constant.headerMap.put("uid", uid);
        UserManager.userInfo = userInfo();
        return uid;
    }

    /** Whether the app's log (it logs each server answer) holds text. */
    public static boolean logged(String text) {
        try {
            return new String(java.nio.file.Files.readAllBytes(ps.center.control.utils.Log.input.getFile().toPath()),
                    java.nio.charset.StandardCharsets.UTF_8).contains(text);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** Until the returned step closes, the app's requests go to a local port where nothing listens. */
    public static AutoCloseable unreachable() throws IOException {
        String before = System.getProperty(OKHttpEngine.SERVER_PROPERTY);
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            System.setProperty(OKHttpEngine.SERVER_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort());
        }
        return () -> {
            if (before == null) {
                System.clearProperty(OKHttpEngine.SERVER_PROPERTY);
            } else {
                System.setProperty(OKHttpEngine.SERVER_PROPERTY, before);
            }
        };
    }

    /**
     * Until the returned step closes, the app's Http stack answers each url given with the body
     * after it (null: a failed connection); other requests reach the stand-in.
     */
    public static AutoCloseable answering(String... urlsAndBodies) {
        java.util.Map<String, String> answers = new java.util.HashMap<>();
        for (int i = 0; i < urlsAndBodies.length; i += 2) {
            answers.put(urlsAndBodies[i], urlsAndBodies[i + 1]);
        }
        OKHttpEngine real = OKHttpEngine.getInstance();
        Http.initEngine(new ps.center.control.okhttp.HttpEngine() {
            @Override
            public void get(android.content.Context c, String url, java.util.Map<String, Object> params, java.util.Map<String, String> heads, HttpCallBack back, Object tag, boolean cache) {
                if (!answers.containsKey(url)) {
                    real.get(c, url, params, heads, back, tag, cache);
                    return;
                }
                String body = answers.get(url);
                Http.handler.post(() -> {
                    if (body == null) {
                        back.onError(new IOException("no connection"));
                    } else {
                        back.onSuccess(body);
                    }
                });
            }

            @Override
            public void post(android.content.Context c, String url, java.util.Map<String, Object> params, java.util.Map<String, String> heads, HttpCallBack back, Object tag, boolean cache) {
                real.post(c, url, params, heads, back, tag, cache);
            }
        });
        return () -> Http.initEngine(real);
    }

    /** The user info the stand-in gives for the uid the app sends now. */
    public static UserInfo userInfo() throws Exception {
        return Json.toBean(get(Http.with(RuntimeEnvironment.getApplication(), Url.getUserInfo).addHead(Constant.headerMap)), UserInfo.class);
    }
}
