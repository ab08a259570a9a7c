package com.example.soundtransformer.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.soundtransformer.base.AppConfig;
import com.example.soundtransformer.base.Super;
import com.example.soundtransformer.bean.OrderInfo;
import com.example.soundtransformer.bean.PayMFModel;
import com.example.soundtransformer.bean.ShareModel;
import com.example.soundtransformer.http.Http;
import com.example.soundtransformer.http.HttpLibResult;
import com.example.soundtransformer.utils.SPUtils;
import com.example.soundtransformer.utils.ToastUtils;
import com.sj.aksj.ui.activity.WebPayActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChat {

    private static  Context mContext;

    public enum Type {LOGIN_DEFAULT,LOGIN_MINE,SHARE,CASH}

    private static WeChat weChat;

    public static WeChat getInstance() {
        if (weChat == null) {
            weChat = new WeChat();
            initWeiXin(Super.getContext(),Super.getApplicationMeta("WX_APP_ID"));
        }
        return weChat;
    }

    private static IWXAPI api;

    private static void initWeiXin(Context context,String id) {

        mContext = context;

        if (TextUtils.isEmpty(id)){
            Toast.makeText(context.getApplicationContext(),"微信组件异常",Toast.LENGTH_SHORT).show();
        }
        api = WXAPIFactory.createWXAPI(context,id, true);

        api.registerApp(id);

    }

    public IWXAPI getApi() {

        return api;
    }


    private static Type type;

    Type getType() {
        return type;
    }

    public void login(Type type) {

        WeChat.type = type;

        SendAuth.Req req = new SendAuth.Req();

        req.scope = "snsapi_userinfo";

        req.state = "transform";

        if(getApi() != null){
            getApi().sendReq(req);
        }else {
            Toast.makeText(mContext,"微信组件异常 （api = null）",Toast.LENGTH_SHORT).show();
        }
    }

    public void checkLogin(CheckLoginCallBack call) {

    }

    public interface CheckLoginCallBack {

        void ok();

        void no();
    }

    public void sendToShare(String weChatId){
        Http.get().getShareUrl(new HttpLibResult<ShareModel>() {
            @Override
            public void success(ShareModel shareModel) {
                shareToChat(shareModel.getLink(),shareModel.getTitle(),shareModel.getIcon(),shareModel.getContent());
            }

            @Override
            public void over() {

            }
        });
    }

    private void shareToChat(final String url, final  String title, String biy, final String cont) {
        if (!getInstance().getApi().isWXAppInstalled()){
            return;
        }
        Glide.with(Super.getContext())
                .asBitmap()
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                        //初始化WXWebpageObject,填写网页的url
                        WXWebpageObject webPageObject = new WXWebpageObject();
                        webPageObject.webpageUrl = url;

                        //构造一个WXMediaMessage对象，用来封装我们的消息内容并发送
                        WXMediaMessage msg = new WXMediaMessage(webPageObject);
                        msg.title = title;
                        msg.description = cont;
                        msg.setThumbImage(resource);

                        //构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        req.message = msg;
                        req.transaction =String.valueOf(System.currentTimeMillis());

                        getInstance().getApi().sendReq(req);
                        return false;
                    }
                })
                .load(biy)
                .submit();

    }

    public void pay(int payModes, String orderId, Activity payActivity) {
        if (payModes == 2) {
            String url =  Super.getApplicationMeta("ZT_BASE_URL") +
                    "pay/minfu?shop_id=" + orderId + "&uid=" + SPUtils.getString("uid","");
            payActivity.startActivity(new Intent(payActivity, WebPayActivity.class).putExtra("url", url));
        } else {

            Http.get().getOrderMF(orderId, new HttpLibResult<PayMFModel>() {
                @Override
                public void success(PayMFModel bean) {
                    AppConfig.orderId = bean.ciphertext;

                    String userName = bean.gh_id;
                    String path = "/pages/pay/index?sendMsg=" + bean.ciphertext;
                    int miniProgramType = 0;

                    IWXAPI api = WXAPIFactory.createWXAPI(payActivity, Super.getApplicationMeta("WX_APP_ID"));
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = userName;
                    req.path = path;
                    req.miniprogramType = miniProgramType;
                    api.sendReq(req);
                }

                @Override
                public void over() {

                }
            });
        }
    }

    public void payNative(String orderId) {

        Http.get().getOrder(orderId, new HttpLibResult<OrderInfo>() {
            @Override
            public void success(OrderInfo bean) {

                if (bean.prepay_id == null){
                    ToastUtils.show(Super.getContext(),"参数有误，请稍后再试");
                    return;
                }
                AppConfig.orderId = bean.out_trade_no;

                PayReq request = new PayReq();
                request.appId = bean.prepay_id.appid;                                           // 应用ID
                request.partnerId = bean.prepay_id.partnerid;                                   // 商家ID
                request.prepayId = bean.prepay_id.prepayid;                                     // App支付订单号
                request.nonceStr = bean.prepay_id.noncestr;                                     // 随机字符串
                request.timeStamp = ""+ bean.prepay_id.timestamp;                               // 时间戳
                request.packageValue = bean.prepay_id.packageX;                                 // 商家数据包
                request.sign = bean.prepay_id.sign;
                request.extData			= "appdata"; // optional

                api.sendReq(request);
            }

            @Override
            public void over() {

            }
        });
    }
}
