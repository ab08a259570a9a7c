package ps.center.control;

import android.app.Application;

import com.example.soundtransformer.http.HttpManager;
import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;

import okhttp3.HttpUrl;

import ps.center.control.utils.Super;

/**
 * Initialisation order is fixed here: ControlCenter, then Super, then MMKV, then the Umeng
 * pre-init, then the old version's Http stack.
 */
public class BaseApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ControlCenter.init(getApplicationContext());
        Super.init(this);
        MMKV.initialize(this);
        // Umeng pre-init gets a null app key and channel.
        UMConfigure.preInit(this, null, null);
        // The old version's Retrofit stack (Http.get() of its screens), started as its Application did.
        HttpManager.HttpBuilder httpBuilder = new HttpManager.HttpBuilder();
        // Its relative paths start with api/: they hang off the root of the ZT_BASE_URL host.
        httpBuilder.setBaseUrl_release(HttpUrl.get(Super.getApplicationMeta("ZT_BASE_URL")).resolve("/").toString());
        HttpManager.get().init(this, httpBuilder, true);
    }
}
