/*
 * Builds the single OkHttp client and Retrofit proxy that every request in this package uses, and
 * keeps them in static fields. initHttpRx stores the configuration and, on its first call only,
 * runs init. init wires in a header-rewriting interceptor, 10-second timeouts, body logging, a
 * custom converter and the RxJava2 adapter. The interceptor reads httpLibConfig and the saved uid
 * each time a request is sent, so updateConfigHeader and later uid changes apply to the next
 * request without rebuilding the client.
 */
package com.example.soundtransformer.http;

import android.content.Context;

import com.example.soundtransformer.utils.CustomConverterFactory;
import com.example.soundtransformer.utils.SPUtils;
import com.example.soundtransformer.utils.ShowJson;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import ps.center.control.okhttp.OKHttpEngine;

public class HttpLib {

    public static HttpLibConfig httpLibConfig;
    protected static Object httpApi;
    private static HttpLib httpBase;

    private static void init(Class service) {
        final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            request.removeHeader("User-Agent");
            request.addHeader("Connection", "close");
            // Locked against updateConfigHeader, which changes the map from other threads.
            synchronized (httpLibConfig.getHeaders()) {
                for (String key : httpLibConfig.getHeaders().keySet()) {
                    // header() replaces any existing value of that name, so a configured key
                    // overrides one set on the request. A key mapped to null makes requireNonNull
                    // throw.
                    request.header(key, Objects.requireNonNull(httpLibConfig.getHeaders().get(key)));
                }
            }
            // The uid is the one the app has saved when the request is sent.
            request.header("uid", SPUtils.getString("uid", ""));
            return chain.proceed(OKHttpEngine.toServerSetting(request.build()));
        });
        httpClient.connectTimeout(10, TimeUnit.SECONDS);
        httpClient.writeTimeout(10, TimeUnit.SECONDS);
        httpClient.readTimeout(10, TimeUnit.SECONDS);
        httpClient.retryOnConnectionFailure(true);
        // As a network interceptor it runs after the interceptor above, so the log shows the final
        // headers, uid included, together with full bodies.
        httpClient.addNetworkInterceptor(new HttpLoggingInterceptor(new ShowJson()).setLevel(HttpLoggingInterceptor.Level.BODY));
        httpApi = new Retrofit.Builder().baseUrl(httpLibConfig.getReleaseBaseUrl()).
                client(httpClient.build()).addConverterFactory(CustomConverterFactory.create()).
                addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(service);
    }

    /**
     * 更新Config的Header的信息
     */
    public static void updateConfigHeader(String key, String header) {
        if (httpLibConfig != null) {
            try {
                // Remove and put happen under the same lock that the interceptor takes around its
                // loop. Exceptions are swallowed, and a null config makes the whole method do
                // nothing.
                synchronized (httpLibConfig.getHeaders()) {
                    httpLibConfig.getHeaders().remove(key);
                    httpLibConfig.getHeaders().put(key, header);
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * 初始化
     *
     * @param context       上下文
     * @param libHttpConfig 配置信息
     * @param serviceClass  请求Api
     */
    public static void initHttpRx(Context context, HttpLibConfig libHttpConfig, Class serviceClass) {
        // Overwritten on every call, but the client is built only once. Later calls therefore
        // change the config the interceptor reads, but not the base URL or the service class.
        httpLibConfig = libHttpConfig;
        if (httpBase == null) {
            httpBase = new HttpLib();
            init(serviceClass);
        }
    }
}
