/*
 * Owns the WeChat SDK API object, which the first getInstance call creates and registers with the
 * app id from UserManager's config. Other features must get the API through getInstance so that it
 * exists. login remembers its Type before sending the auth request, so WXEntryActivity can pick
 * the right code event. sendToShare fetches share data from the server, loads the icon with Glide,
 * and sends a webpage message. pay and payNative fetch an order, keep its out_trade_no in orderId,
 * and then hand off to the mini program or to native payment; WXEntryActivity reads these static
 * fields when WeChat answers.
 */
package ps.center.control.wxapi;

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
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ps.center.control.Constant;
import ps.center.control.manager.UserManager;
import ps.center.control.model.http.OrderInfo;
import ps.center.control.model.http.PayMFModel;
import ps.center.control.model.http.ShareModel;
import ps.center.control.okhttp.Http;
import ps.center.control.okhttp.HttpCallBack;
import ps.center.control.okhttp.Url;
import ps.center.control.ui.login.WebPayActivity;
import ps.center.control.utils.Json;
import ps.center.control.utils.Save;
import ps.center.control.utils.Super;
import ps.center.control.utils.ToastUtils;

/**
 * WeChat sign-in, sharing and payment. WeChat's answers reach WXEntryActivity, which passes them on
 * as DataChanger events.
 */
public class WeChat {

    /**
     * The context given at initialization. login uses it for its toast and payNative for its HTTP
     * call.
     */
    private static  Context mContext;

    public enum Type {LOGIN_DEFAULT,LOGIN_MINE,SHARE,CASH}

    private static WeChat weChat;

    /**
     * The order being paid; WXEntryActivity hands it on with VIP_SUCCESS.
     */
    static String orderId;

    public static WeChat getInstance() {
        // Only the first call builds and registers the API. Later calls return the same object and
        // do not read the app id again.
        if (weChat == null) {
            weChat = new WeChat();
            initWeiXin(Super.getContext(), UserManager.appConfig.data.otherSDKNode.weChatAppId);
        }
        return weChat;
    }

    private static IWXAPI api;

    private static void initWeiXin(Context context,String id) {

        mContext = context;

        // An empty app id only shows a warning toast; creating and registering the API still goes
        // ahead with that id.
        if (TextUtils.isEmpty(id)){
            Toast.makeText(context.getApplicationContext(),"微信组件异常",Toast.LENGTH_SHORT).show();
        }
        // The third argument asks the SDK to check the app signature. registerApp then registers
        // the app id with WeChat before any request is sent.
        api = WXAPIFactory.createWXAPI(context,id, true);

        api.registerApp(id);

    }

    public IWXAPI getApi() {

        return api;
    }


    private static Type type;

    /**
     * Package-private so that WXEntryActivity.start can choose which code event to post.
     */
    Type getType() {
        return type;
    }

    public void login(Type type) {

        // Stored statically before the request goes out, because the answer arrives later in
        // WXEntryActivity, which reads it from there.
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

    public void sendToShare(String weChatId){
        // Fetches the link, title, icon and text from the server. A reply that does not parse, or
        // has no data, ends the share silently.
        Http.with(Super.getContext(), Url.getShare).addHead(Constant.headerMap).execute(new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                ShareModel shareModel = Json.toBean(result, ShareModel.class);
                if (shareModel == null || shareModel.data == null) {
                    return;
                }
                shareToChat(shareModel.data.link, shareModel.data.title, shareModel.data.icon, shareModel.data.content);
            }
        });
    }

    private void shareToChat(final String url, final  String title, String iconUrl, final String content) {
        // Does nothing, with no message, when WeChat is not installed.
        if (!getInstance().getApi().isWXAppInstalled()){
            return;
        }
        // The message is built and sent only in onResourceReady, so sharing waits for the icon
        // bitmap; if the icon fails to load, nothing is shared. Returning false lets Glide finish
        // its normal handling of the request.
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
                        msg.description = content;
                        msg.setThumbImage(resource);

                        //构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // WXSceneSession sends the message to a chat rather than to Moments. The
                        // current time in milliseconds serves as the transaction tag of each
                        // request.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        req.message = msg;
                        req.transaction =String.valueOf(System.currentTimeMillis());

                        getInstance().getApi().sendReq(req);
                        return false;
                    }
                })
                .load(iconUrl)
                .submit();

    }

    /**
     * payModes 2: the H5 order page of pay/minfu in WebPayActivity; otherwise (3) an order from
     * pay/minfu paid in WeChat's mini program.
     */
    public void pay(int payModes, String shopId, Activity payActivity) {
        // Mode 2 builds the order URL from the shop id and the saved uid, which is empty if none
        // is saved, and opens it in WebPayActivity. This path does not set orderId.
        if (payModes == 2) {
            String url = Url.getOrderMF + "?shop_id=" + shopId + "&uid=" + Save.instance.getString("uid", "");
            payActivity.startActivity(new Intent(payActivity, WebPayActivity.class).putExtra("url", url));
        } else {
            // Any other mode asks the server for an order, which supplies the mini program id,
            // ciphertext and out_trade_no. The release mini program then opens at its pay page
            // with the ciphertext as the sendMsg query value. Example: ciphertext abc gives the
            // path /pages/pay/index?sendMsg=abc.
            Http.with(payActivity, Url.getOrderMF).addHead(Constant.headerMap).addParams("shop_id", shopId).execute(new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    PayMFModel bean = Json.toBean(result, PayMFModel.class);
                    if (bean == null || bean.data == null) {
                        ToastUtils.show(payActivity, "参数有误，请稍后再试");
                        return;
                    }
                    // Stored before the request is sent, so WXEntryActivity can attach this id to
                    // VIP_SUCCESS or VIP_FAIL.
                    WeChat.orderId = bean.data.out_trade_no;

                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = bean.data.gh_id;
                    req.path = "/pages/pay/index?sendMsg=" + bean.data.ciphertext;
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                    api.sendReq(req);
                }
            });
        }
    }

    /**
     * An order from pay/wx_app paid in the WeChat app.
     */
    public void payNative(String shopId) {
        // The order reply carries a prepay_id object holding every field of the PayReq. If the
        // reply, its data or that object is missing, a toast is shown and no payment starts.
        Http.with(mContext, Url.getOrder).addHead(Constant.headerMap).addParams("shop_id", shopId).execute(new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                OrderInfo bean = Json.toBean(result, OrderInfo.class);
                if (bean == null || bean.data == null || bean.data.prepay_id == null){
                    ToastUtils.show(Super.getContext(),"参数有误，请稍后再试");
                    return;
                }
                WeChat.orderId = bean.data.out_trade_no;

                PayReq request = new PayReq();
                request.appId = bean.data.prepay_id.appid;                                           // 应用ID
                request.partnerId = bean.data.prepay_id.partnerid;                                   // 商家ID
                request.prepayId = bean.data.prepay_id.prepayid;                                     // App支付订单号
                request.nonceStr = bean.data.prepay_id.noncestr;                                     // 随机字符串
                // PayReq takes the timestamp as a String, so the number is concatenated into text;
                // for example 12345 becomes "12345".
                request.timeStamp = ""+ bean.data.prepay_id.timestamp;                               // 时间戳
                request.packageValue = bean.data.prepay_id.packageX;                                 // 商家数据包
                request.sign = bean.data.prepay_id.sign;
                request.extData			= "appdata"; // optional

                // The result comes back through WXEntryActivity as a COMMAND_PAY_BY_WX response.
                api.sendReq(request);
            }
        });
    }
}
