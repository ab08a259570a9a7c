/*
 * Holds the app's remote configuration as plain public fields: a status code and message, a data
 * object split into nodes for customer service, ads, agreements, third-party SDK ids, the VIP page
 * and other settings, and a root object with the packet switch. Every node and every field gets a
 * default at construction, so a Config built with new can be read along any path, such as
 * data.adNode.startAdShow, without null checks. Switches and most values are strings rather than
 * booleans or numbers, so readers compare or parse the text themselves.
 */
package ps.center.control.model.http;

public class Config {

    public int code=200;
    public String message="";
    public DataBean data=new DataBean();
    public RootBean root=new RootBean();

    /**
     * Switches the old version's screens read. packet "1" shows the free trial before paying.
     */
    public static class RootBean {
        public String packet="2";
    }

    public static class DataBean {
        public ServiceNodeBean serviceNode=new ServiceNodeBean();
        public AdNodeBean adNode=new AdNodeBean();
        public AgreementNodeBean agreementNode=new AgreementNodeBean();
        public OtherSDKNodeBean otherSDKNode=new OtherSDKNodeBean();
        public VipPageNodeBean vipPageNode=new VipPageNodeBean();
        public OtherConfigNodeBean otherConfigNode=new OtherConfigNodeBean();
        public static class ServiceNodeBean{
            //联系客服开关
            public String service="2";
            //联系客服微信公众号
            public String serviceId="example_service";
            //在线客服开关
            public String online_service="2";
            //在线客服地址
            public String online_service_info="https://cschat-ccs.aliyun.com/index.htm?tntInstId=YOUR_TENANT_ID&scene=YOUR_SCENE_ID";
            //联系客服文本
            public String service_tv="联系客服";
            //在线客服文本
            public String online_service_tv="在线客服";
        }

        public static class AdNodeBean{
            //穿山甲appID
            public String pangolinAppId="";
            //开屏广告广告位
            public String startAdPolyId="";
            //开屏广告ID
            public String startAdId="";
            //banner广告位
            public String bannerPolyId="";
            //开屏广告开关
            public String startAdShow = "";
            //banner广告开关
            public String bannerAdShow = "";
            /**
             * Text like the other fields, so it has to be parsed before it can be used as a
             * number.
             */
            public String startWaitTime="5";
        }

        public static class AgreementNodeBean {
            public String privacyAgreementUrl = "";
            public String userAgreementUrl = "";
        }

        public static class OtherSDKNodeBean {
            public String weChatAppId = "";
            public String umengAppId = "";
            public String phoneLoginToken = "";
            public String xiansuo_login = "1";
        }

        public static class VipPageNodeBean{
            public String vipPageVideoUrl = "";
            public String vipDownTimeDialogTime1 = "";
            public String vipDownTimeDialogTime2 = "";
            public String vipDownTimeDialogTimeText = "";
            public String topVipPageUsClose = "";
        }

        public static class OtherConfigNodeBean{
            public String mainPageText1 = "1";
            public String teachVideo = "";
        }
    }
}
