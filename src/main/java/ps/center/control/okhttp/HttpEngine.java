package ps.center.control.okhttp;

import android.content.Context;

import java.util.Map;

/**
 * Base for transport implementations. Both methods do nothing by default, so an engine that
 * overrides neither sends no request and never calls back.
 */
public abstract class HttpEngine {
    public void post(Context context, String url, Map<String, Object> mParams, Map<String, String> mHeaders, HttpCallBack httpCallBack, Object tag, boolean cache) {
        //  Write the code for the different framework implementations here, and inherit it.
    }
    public void get(Context context, String url, Map<String, Object> mParams, Map<String, String> mHeaders, HttpCallBack httpCallBack, Object tag, boolean cache) {
        //  Write the code for the different framework implementations here, and inherit it.
    }
}
