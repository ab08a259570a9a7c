/*
 * Builds one HTTP request step by step and hands it to a shared engine. Http.with creates the
 * builder from a Context and a URL; url, reqMethod, setTag, addParams and addHead change it and
 * return the same object for chaining. execute checks the URL, lets the callback edit the header
 * and parameter maps through onPreExecute, then calls get or post on the static engine. That
 * engine defaults to the OKHttpEngine singleton. Results come back through the HttpCallBack, and
 * cancel drops requests by tag.
 */
package ps.center.control.okhttp;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

import ps.center.control.utils.LogUtils;

public class Http {

    public static final int GET_REQUEST = 0x0011;
    public static final int POST_REQUEST = 0x0022;
    private static final String TAG = "HttpUtils";
    /**
     * Created when Http is loaded, so it is bound to that thread's Looper. OKHttpEngine posts
     * every onSuccess and onError through it.
     */
    public static Handler handler = new Handler();
    /**
     * Static, so exchangeEngine and initEngine affect every Http instance. Until one of them sets
     * it, the constructors set it to the OkHttp singleton.
     */
    private static HttpEngine mHttpEngine;
    private final Context mContext;
    private final Map<String, Object> mParams;
    private final Map<String, String> mHeaders;
    private Object tag;
    private String mUrl;
    /**
     * Only GET_REQUEST and POST_REQUEST send anything. With any other value, execute runs
     * onPreExecute and then stops.
     */
    private int mRequestMethod = GET_REQUEST;

    private Http(Context context, String url) {
        this.mContext = context;
        this.mUrl = url;
        this.mParams = new HashMap<>();
        this.mHeaders = new HashMap<>();
        if (mHttpEngine == null) {
            mHttpEngine = OKHttpEngine.getInstance();
        }
    }

    /**
     * timeOut only takes effect if the OkHttp singleton does not exist yet and no engine is set.
     * Otherwise the engine in use, and its timeout, are reused.
     */
    private Http(Context context, String url, int timeOut) {
        this.mContext = context;
        this.mUrl = url;
        this.mParams = new HashMap<>();
        this.mHeaders = new HashMap<>();
        if (mHttpEngine == null) {
            mHttpEngine = OKHttpEngine.getInstance(timeOut);
        }
    }

    public void exchangeEngine(HttpEngine httpEngine) {
        mHttpEngine = httpEngine;
    }

    public static void initEngine(HttpEngine mHttpEngine) {
        Http.mHttpEngine = mHttpEngine;
    }

    public static Http with(Context context, String url) {
        return new Http(context, url);
    }

    public static Http with(Context context, String url, int timeOut) {
        return new Http(context, url, timeOut);
    }

    public Http url(String url) {
        this.mUrl = url;
        return this;
    }

    public Http reqMethod(int method) {
        this.mRequestMethod = method;
        return this;
    }

    public Http setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Params and headers are HashMaps, so adding a key twice keeps the last value, and iteration
     * order is not the order of adding.
     */
    public Http addParams(String key, String value) {
        this.mParams.put(key, value);
        return this;
    }

    public Http addParams(String key, File file) {
        this.mParams.put(key, file);
        return this;
    }

    public Http addParams(Map<String, String> params) {
        this.mParams.putAll(params);
        return this;
    }

    public Http addHead(String key, String value) {
        this.mHeaders.put(key, value);
        return this;
    }

    public Http addHead(Map<String, String> headers) {
        this.mHeaders.putAll(headers);
        return this;
    }

    public void execute(HttpCallBack back) {
        // An empty or null URL shows a toast and returns without any callback.
        if (TextUtils.isEmpty(mUrl)) {
            Toast.makeText(mContext, "访问路径不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (HttpUrl.parse(mUrl) == null) {
            LogUtils.e("execute: " + mUrl);
            Toast.makeText(mContext, "访问地址错误，请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        //执行回调和参数处理
        back.onPreExecute(mHeaders, mParams);
        //执行开始网络访问
        if (mRequestMethod == GET_REQUEST) {
            mHttpEngine.get(mContext, mUrl, mParams, mHeaders, back, tag, false);
        }
        if (mRequestMethod == POST_REQUEST) {
            mHttpEngine.post(mContext, mUrl, mParams, mHeaders, back, tag, false);
        }
    }

    /**
     * Same checks and dispatch as execute(HttpCallBack), but passes cache through to the engine.
     */
    public void execute(boolean cache, HttpCallBack back) {
        if (TextUtils.isEmpty(mUrl)) {
            Toast.makeText(mContext, "访问路径不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (HttpUrl.parse(mUrl) == null) {
            LogUtils.e("execute: " + mUrl);
            Toast.makeText(mContext, "访问地址错误，请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        //执行回调和参数处理
        back.onPreExecute(mHeaders, mParams);
        //执行开始网络访问
        if (mRequestMethod == GET_REQUEST) {
            mHttpEngine.get(mContext, mUrl, mParams, mHeaders, back, tag, cache);
        }
        if (mRequestMethod == POST_REQUEST) {
            mHttpEngine.post(mContext, mUrl, mParams, mHeaders, back, tag, cache);
        }
    }

    /**
     * 取消某个相同的tag请求
     */
    public static void cancel(Object tag) {
        // Goes to OKHttpEngine directly, whatever engine is installed, and matches the tag object
        // set with setTag.
        OKHttpEngine.cancelTag(tag);
    }
}
