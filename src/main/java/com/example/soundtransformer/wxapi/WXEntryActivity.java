package com.example.soundtransformer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.soundtransformer.base.AppConfig;
import com.example.soundtransformer.utils.DataChanger.DataChangeManager;
import com.example.soundtransformer.utils.LogUtils;
import com.example.soundtransformer.utils.ToastUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WeChat.getInstance().getApi();
        try {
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
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case 5:
                        finish();
                        break;
                    case 19:
                        String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
                        LogUtils.e(extMsg);
                        Map map = new Gson().fromJson(extMsg, Map.class);
                        if (map != null) {
                            String wr = (String) map.get("rspMsg");
                            if (wr != null) {
                                if (wr.equals("支付成功")) {
                                    ToastUtils.show(this, "支付完成");
                                    DataChangeManager.get().change(3, AppConfig.orderId);
                                } else {
                                    ToastUtils.show(this, "支付失败");
                                }
                            }
                        }
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
                if (resp instanceof SendAuth.Resp) {          //授权登录 的api callback
                    String code = ((SendAuth.Resp) resp).code;
                    start(code);
                    LogUtils.e("微信code: " + code);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                LogUtils.e("onResp ERR_USER_CANCEL ");
                finish();
                break;
            default:
                LogUtils.e("onResp default errCode " + resp.errCode);
                finish();
                break;
        }
    }

    private void start(String code) {
        LogUtils.e("code:" + code);
        DataChangeManager.get().change(2, code);
        finish();
    }

}
