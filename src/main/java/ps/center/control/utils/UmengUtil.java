/*
 * Starts Umeng analytics on a background thread, then, once the OAID lookup answers, collects
 * device identifiers, stores them in Save and writes request headers into the shared
 * Constant.headerMap. The filled headers, the trimmed phone brand and the SDK level are then
 * handed to the callback on the main thread. Because headerMap is a class-level map, other code
 * that reads it sees the values written here.
 */
package ps.center.control.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

import ps.center.control.Constant;
import ps.center.control.manager.UserManager;

public class UmengUtil {
    private final Context context;
    private final CallBack callBack;

    public UmengUtil(Context context, CallBack callBack) {
        this.callBack = callBack;
        this.context = context;
    }

    /**
     * Returns at once; the callback fires later, and only after the OAID lookup answers.
     */
    public void build() {
        new Thread() {
            @Override
            public void run() {
                UMConfigure.setLogEnabled(true);
                // UserManager.appConfig must already hold its data before build runs, since the
                // Umeng app id is read from it here.
                UMConfigure.init(context, UserManager.appConfig.data.otherSDKNode.umengAppId, Super.getApplicationMeta("PACKET"), UMConfigure.DEVICE_TYPE_PHONE, "");
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                UMConfigure.getOaid(context, s -> {
                    // 获取OAID的方法
                    if (s == null) {
                        // A null OAID is stored as an empty string.
                        s = "";
                    }
                    String mac = Super.getMacAddress(context);
                    String imei = Super.getIMEI(context);
                    String androidId = Super.getAndroidID(context);
                    // The MAC in either of these two forms, with or without colons, is saved as
                    // empty.
                    if (mac.equals("02:00:00:00:00:00") || mac.equals("020000000000")) {
                        mac = "";
                    }
                    // A null IMEI or Android ID is stored as an empty string.
                    Save.instance.put("imei", imei == null ? "" : imei);
                    Save.instance.put("oaid", "" + s);
                    Save.instance.put("mac", mac);
                    Save.instance.put("androidId", androidId == null ? "" : androidId);

                    // 上传参数
                    Map<String, String> param = new HashMap<>();
                    // The param values are read back from Save, so they match what was just
                    // stored.
                    param.put("mac", Save.instance.getString("mac", ""));
                    param.put("oaid", Save.instance.getString("oaid", ""));
                    param.put("imei", Save.instance.getString("imei", ""));
                    // uid is not set by this method; it takes whatever Save already holds, or
                    // empty if nothing.
                    Constant.headerMap.put("uid", Save.instance.getString("uid", ""));
                    Constant.headerMap.put("app_id", Super.getApplicationMeta("CENTER_APP_ID"));
                    Constant.headerMap.put("version", Super.getSelfVersion());
                    Constant.headerMap.put("packet", Super.getApplicationMeta("PACKET"));
                    Constant.headerMap.put("os", "1");
                    String toJson = new Gson().toJson(param);
                    // The three identifiers travel together as one JSON string in the param
                    // header.
                    Constant.headerMap.put("param", toJson);
                    // Posted to the main looper so the caller receives the result on the main
                    // thread.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        String brand = Build.BRAND;
                        if (brand == null) {
                            brand = "";
                        }
                        brand = brand.trim();
                        // The SDK level is passed as text, for example 33 becomes "33".
                        callBack.result(Constant.headerMap, brand, String.valueOf(Build.VERSION.SDK_INT));
                    });
                });
            }
        }.start();
    }

    public interface CallBack {
        void result(Map<String, String> headerMap, String brand, String sdk);
    }
}
