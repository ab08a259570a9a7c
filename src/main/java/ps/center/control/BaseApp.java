package ps.center.control;

import android.app.Application;

import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;

import ps.center.control.utils.Super;

/**
 * Initialisation order is fixed here: ControlCenter, then Super, then MMKV, then the Umeng
 * pre-init.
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
    }
}
