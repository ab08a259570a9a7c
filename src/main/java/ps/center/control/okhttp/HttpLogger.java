/*
 * Forwards each OkHttp logging line to LogUtils.ee; OKHttpEngine installs it as a network
 * interceptor.
 */
package ps.center.control.okhttp;

import okhttp3.logging.HttpLoggingInterceptor;

import ps.center.control.utils.LogUtils;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        LogUtils.ee(message);
    }
}
