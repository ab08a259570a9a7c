/*
 * Sends requests through one OkHttpClient, created by a lazily built singleton. post sends the
 * parameters as a form body; get appends them as a URL-encoded query. Both run asynchronously and
 * report by posting onSuccess or onError to Http.handler, and they also pass the result or the
 * error message to Log.input.writeHttp. An application interceptor can redirect every request to a
 * server named in a system property, and a network interceptor logs full bodies. cancelTag cancels
 * queued and running calls by tag, and cancelled calls report nothing.
 */
package ps.center.control.okhttp;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import ps.center.control.utils.Log;
import ps.center.control.utils.LogUtils;

/**
 * OkHttp进行IO访问
 */

public class OKHttpEngine extends HttpEngine {
    private static final String TAG = "OKHttpEngine";
    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * engine.
     */
    private static volatile OKHttpEngine mInstance;
    /**
     * Set by the constructor, so it stays null until the singleton is first created, and cancelTag
     * does nothing before then.
     */
    private static OkHttpClient mOkHttpClient;
    /**
     * When this system property holds a base URL (e.g. http://127.0.0.1:8080), every request goes
     * there instead, with its path and query kept. Unset, requests go where the app addressed them.
     */
    public static final String SERVER_PROPERTY = "soundtransformer.server";

    private OKHttpEngine(int timeOut) {
        // Network interceptors run after application interceptors, so this logs the redirected
        // request with its headers and full bodies.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        mOkHttpClient = builder.connectTimeout(timeOut, TimeUnit.SECONDS)
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .writeTimeout(timeOut, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(toServerSetting(chain.request())))
                .addNetworkInterceptor(logging).build();
    }

    public static Request toServerSetting(Request request) {
        HttpUrl server = HttpUrl.parse(System.getProperty(SERVER_PROPERTY, ""));
        if (server == null) {
            return request;
        }
        HttpUrl url = request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
        return request.newBuilder().url(url).build();
    }

    /**
     * Builds the engine with a 30-second timeout on first use; later calls return the same
     * instance.
     */
    public static OKHttpEngine getInstance() {
        if (mInstance == null) {
            synchronized (OKHttpEngine.class) {
                if (mInstance == null) {
                    mInstance = new OKHttpEngine(30);
                }
            }
        }
        return mInstance;
    }

    /**
     * timeOut is used only if no instance exists yet; after that it is ignored.
     */
    public static OKHttpEngine getInstance(int timeOut) {
        if (mInstance == null) {
            synchronized (OKHttpEngine.class) {
                if (mInstance == null) {
                    mInstance = new OKHttpEngine(timeOut);
                }
            }
        }
        return mInstance;
    }

    @Override
    public void post(Context context, String url, Map<String, Object> mParams, Map<String, String> mHeaders, HttpCallBack httpCallBack, Object tag, boolean cache) {
        RequestBody body = appendBody(mParams);
        // The second tag call replaces the context tag, so the request carries only tag, which is
        // what cancelTag compares against.
        Request request = addHeaders(mHeaders).url(url).tag(context).tag(tag).post(body).build();
        LogUtils.e("url=" + url+","+mParams.toString());
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                executeError(httpCallBack, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (call.isCanceled()) {
                    return;
                }
                if (response.isSuccessful()) {
                    // Only the first Set-Cookie header is passed on, cut at its first ';'.
                    // "sid=abc; Path=/" gives "sid=abc", and a value without ';' goes through
                    // whole.
                    List<String> cookies = response.headers().values("Set-Cookie");
                    if (!cookies.isEmpty()) {
                        String cookie = cookies.get(0);
                        int end = cookie.indexOf(";");
                        httpCallBack.getCookie(cookie.substring(0, end >= 0 ? end : cookie.length()));
                    }
                    String string;
                    // If reading the body fails, an empty string is passed on instead of an error.
                    try {
                        string = Objects.requireNonNull(response.body()).string();
                    } catch (IOException e) {
                        string = "";
                    }
                    //增加是否要执行回调方法
                    if (httpCallBack.exeResult(string)) {
                        executeSuccessMethod(httpCallBack, string);
                    }
                    try {
                        Objects.requireNonNull(response.body()).close();
                    } catch (Exception e) {
                    }
                } else {
                    // Any non-2xx status closes the response and reports a fixed message; the
                    // status code itself is not passed on.
                    response.close();
                    executeError(httpCallBack, new IllegalStateException("服务异常"));
                }
            }
        });
    }

    /**
     * Checks both queued and running calls, matching with equals against each request's tag. A
     * null tag does nothing.
     */
    public static void cancelTag(Object tag) {
        if (tag != null && mOkHttpClient != null) {
            for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    private Request.Builder addHeaders(Map<String, String> mHeaders) {
        Request.Builder builder = new Request.Builder();
        //添加头
        for (String key : mHeaders.keySet()) {
            String value = mHeaders.get(key);
            if (!TextUtils.isEmpty(value) && value != null)
                builder.addHeader(key, value);
        }
        return builder;
    }

    /**
     * Each entry becomes one form field holding String.valueOf of its value; FormBody encodes the
     * names and values.
     */
    private RequestBody appendBody(Map<String, Object> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            builder.add(key, String.valueOf(params.get(key)));
        }
        return builder.build();
    }

    @Override
    public void get(Context context, String url, Map<String, Object> mParams, Map<String, String> mHeaders, HttpCallBack httpCallBack, Object tag, boolean cache) {
        StringBuilder tempParams = new StringBuilder();
        int pos = 0;
        // Builds the query by hand. Values are URL-encoded as UTF-8, with null giving an empty
        // value; keys are used as given, and order follows the HashMap. Example: {q="a b"} gives
        // q=a+b.
        for (String key : mParams.keySet()) {
            if (pos > 0) {
                tempParams.append("&");
            }
            try {
                tempParams.append(String.format("%s=%s", key, URLEncoder.encode(mParams.get(key) == null ? "" : String.valueOf(mParams.get(key)), "utf-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            pos++;
        }
        String requestUrl = mParams.size() <= 0 ? url : String.format("%s?%s", url, tempParams);
        Request request = addHeaders(mHeaders).url(requestUrl).tag(tag).build();
        // As in post, a cancelled call reports nothing and a non-2xx status becomes an error
        // callback; both callbacks go through Http.handler.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                executeError(httpCallBack, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (call.isCanceled()) {
                    response.close();
                    return;
                }
                // Unlike post, get neither calls exeResult nor reports cookies.
                if (!response.isSuccessful()) {
                    response.close();
                    executeError(httpCallBack, new IllegalStateException("服务异常"));
                    return;
                }
                // string() reads the whole body and closes it, so no separate close is needed.
                String result = response.body().string();
                executeSuccessMethod(httpCallBack, result);
            }
        });
    }

    /**
     * onSuccess runs later on Http.handler's thread, while writeHttp runs at once on the calling
     * OkHttp thread. Exceptions from posting or from writeHttp are caught and printed.
     */
    private void executeSuccessMethod(HttpCallBack httpCallBack, String result) {
        try {
            Http.handler.post(() -> {
                LogUtils.ee(result);
                httpCallBack.onSuccess(result);
            });
            Log.input.writeHttp(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onError is always posted, even for an exception with no message; writeHttp is called only
     * when the message is non-null.
     */
    private void executeError(HttpCallBack httpCallBack, Exception e) {
        Http.handler.post(() -> {
            LogUtils.e(e.getMessage());
            httpCallBack.onError(e);
        });
        if (e != null && e.getMessage() != null) {
            Log.input.writeHttp(e.getMessage());
        }
    }

}
