/*
 * Receives WeChat SDK callbacks: both onCreate and onNewIntent give the launching intent to the
 * shared IWXAPI, which calls onResp. onResp branches first on the error code and then on the
 * response type. It reports payments as VIP_SUCCESS or VIP_FAIL with the order id stored in
 * WeChat, and sign-in as a code event, then closes the activity. Order ids and the sign-in target
 * are read from WeChat's static fields, set earlier by pay, payNative and login.
 */
package ps.center.control.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.Map;

import ps.center.control.pos.DataChanger.Constant;
import ps.center.control.pos.DataChanger.DataChangeManager;
import ps.center.control.utils.LogUtils;
import ps.center.control.utils.ToastUtils;

/**
 * Receives WeChat's answers (the manifest gives it the names the WeChat SDK calls:
 * <app id>.wxapi.WXEntryActivity and, for app payments, <app id>.wxapi.WXPayEntryActivity) and
 * passes them on as DataChanger events: the sign-in code, and a payment's success or failure.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance creates and registers the API if it does not exist yet, so this works even
        // when the callback is the first thing that runs in the process.
        api = WeChat.getInstance().getApi();
        try {
            // handleIntent returns false when the intent is not a WeChat callback; the activity
            // then closes without showing anything.
            if (!api.handleIntent(getIntent(), this)){
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest callback and not
        // the one that first created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.e("错误状态码：" + resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                LogUtils.e("onResp ERR_AUTH_DENIED");
                payFailed(resp);
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // A successful result is split by request type. Native app payments post
                // VIP_SUCCESS with the order id that payNative stored.
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_PAY_BY_WX:
                        ToastUtils.show(this, "支付完成");
                        DataChangeManager.get().change(Constant.VIP_SUCCESS, WeChat.orderId);
                        finish();
                        break;
                    case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                        // The mini program's reply is JSON text. Its rspMsg is compared with a
                        // fixed success message: that text gives VIP_SUCCESS, and any other
                        // non-null text gives VIP_FAIL. If the map or rspMsg is null, no event is
                        // posted and the activity simply closes.
                        String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
                        LogUtils.e(extMsg);
                        Map map = new Gson().fromJson(extMsg, Map.class);
                        if (map != null) {
                            String rspMsg = (String) map.get("rspMsg");
                            if (rspMsg != null) {
                                if (rspMsg.equals("支付成功")) {
                                    ToastUtils.show(this, "支付完成");
                                    DataChangeManager.get().change(Constant.VIP_SUCCESS, WeChat.orderId);
                                } else {
                                    ToastUtils.show(this, "支付失败");
                                    DataChangeManager.get().change(Constant.VIP_FAIL, WeChat.orderId);
                                }
                            }
                        }
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
                // Sign-in responses have neither pay type, so they take the default branch above,
                // which calls finish(). This check still runs afterwards and posts the code before
                // the activity closes.
                if (resp instanceof SendAuth.Resp) {          //授权登录 的api callback
                    String code = ((SendAuth.Resp) resp).code;
                    start(code);
                    LogUtils.e("微信code: " + code);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                LogUtils.e("onResp ERR_USER_CANCEL ");
                payFailed(resp);
                finish();
                break;
            default:
                LogUtils.e("onResp default errCode " + resp.errCode);
                payFailed(resp);
                finish();
                break;
        }
    }

    /**
     * A payment that did not go through (refused, cancelled or failed in the WeChat app).
     */
    private void payFailed(BaseResp resp) {
        // Only payment and mini-program responses post VIP_FAIL, so a refused or cancelled sign-in
        // posts no event at all.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX || resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            DataChangeManager.get().change(Constant.VIP_FAIL, WeChat.orderId);
        }
    }

    private void start(String code) {
        LogUtils.e("code:" + code);
        // Picks the event from the type that login last stored. LOGIN_MINE gives
        // GET_WE_CHAT_CODE_TO_MINE; any other type, or null if login was never called, gives
        // GET_WE_CHAT_CODE.
        DataChangeManager.get().change(WeChat.getInstance().getType() == WeChat.Type.LOGIN_MINE
                ? Constant.GET_WE_CHAT_CODE_TO_MINE : Constant.GET_WE_CHAT_CODE, code);
        finish();
    }

}
