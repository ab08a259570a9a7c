package ps.center.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ps.center.control.wxapi.WXEntryActivity;

/**
 * What the WeChat app does with an answer: it sends the response bundle to the app's
 * <package>.wxapi.<entry> activity through the SDK's own channel.
 */
public final class TestWeChat {

    public static WXEntryActivity deliver(BaseResp resp, String entry) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi." + entry;
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(),
                app.getPackageManager().resolveActivity(sent, 0).activityInfo.targetActivity);
        return Robolectric.buildActivity(WXEntryActivity.class, sent).setup().get();
    }

    /** WeChat's answer to a login that the user allowed, with its code. */
    public static WXEntryActivity signedIn(String code) {
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = SendAuth.Resp.ErrCode.ERR_OK;
        answer.code = code;
        return deliver(answer, "WXEntryActivity");
    }

    /** The mini program's answer once the order is paid. */
    public static WXEntryActivity paidInMiniProgram() {
        WXLaunchMiniProgram.Resp paid = new WXLaunchMiniProgram.Resp();
        paid.errCode = WXLaunchMiniProgram.Resp.ErrCode.ERR_OK;
        paid.extMsg = "{\"rspMsg\":\"支付成功\"}";
        return deliver(paid, "WXEntryActivity");
    }
}
