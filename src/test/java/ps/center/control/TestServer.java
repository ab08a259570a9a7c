package ps.center.control;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.okhttp.OKHttpEngine;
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
}
