/*
 * Builds the shared request headers and base URL for the app's HTTP client and hands them to
 * HttpLib at startup. get returns one lazily created instance. init reads mac, oaid and imei from
 * an HttpBuilder and packs them into a JSON "param" header. It adds the saved uid and fixed app
 * values, picks the release or debug base URL, and passes everything to HttpLib.initHttpRx.
 * updateHeader later changes a single header, as CancellationActivity does after a new uid
 * arrives; of the builder's fields, init reads only the two URLs and those three identifiers.
 */
package com.example.soundtransformer.http;

import android.content.Context;

import com.example.soundtransformer.utils.SPUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import ps.center.control.utils.Super;

public class HttpManager {
    /**
     * Stays null until the first get call creates the instance; nothing resets it.
     */
    private static HttpManager httpManager;
    /**
     * Filled once by init and handed to HttpLib's config, which keeps this same map, so
     * updateHeader changes it too.
     */
    private Map<String,String> header=new HashMap<>();

    private HttpManager(){}

    /**
     * Checks for null outside the lock, then again inside it, so a caller that waited on the lock
     * returns the instance another thread just made instead of creating a second one.
     */
    public static HttpManager get(){
        if (httpManager==null){
            synchronized (HttpManager.class){
               if (httpManager!=null){
                   return httpManager;
               }else {
                   httpManager=new HttpManager();
               }
            }
        }
        return httpManager;
    }

    public void init(Context context, HttpBuilder httpBuilder, boolean isRelease){
        //配置参数
        HttpLibConfig httpLibConfig=new HttpLibConfig();

        // Gson writes these as one JSON object, e.g. {"mac":"","oaid":"","imei":""} when the
        // builder's defaults are untouched; key order follows HashMap iteration, not insertion.
        Map<String,String> map =new HashMap<>();
        map.put("mac",httpBuilder.getMac());
        map.put("oaid",httpBuilder.getOAid());
        map.put("imei",httpBuilder.getIMei());

        // header is a field, so a second init call overwrites these same keys in the same map
        // rather than starting a new one.
        header.put("param",new Gson().toJson(map));
        // HttpLib replaces uid on every request with the one SPUtils holds then ("" when none).
        header.put("uid", SPUtils.getString("uid",""));
        // Always sends 5, whatever was given to HttpBuilder.setApp_id.
        header.put("app_id", "5");
        // Taken from the manifest meta-data entry "PACKET".
        header.put("packet", Super.getApplicationMeta("PACKET"));
        // Fixed at "1"; the builder's os value ("0" by default) is not read here.
        header.put("os", "1");
        httpLibConfig.setHeaders(header);
        // Both URLs default to "", so the chosen one stays empty unless the matching setter was
        // called.
        httpLibConfig.setReleaseBaseUrl(isRelease?httpBuilder.getBaseUrl_release():httpBuilder.getBaseUrl_debug());
        // Comes last, so the header map and URL are complete before HttpLib receives the config.
        HttpLib.initHttpRx(context,httpLibConfig, HttpApi.class);
    }

    /**
     * Goes through HttpLib rather than writing to the header field directly.
     */
    public void updateHeader(String key,String value){
        HttpLib.updateConfigHeader(key, value);
    }



    /**
     * Holds the values passed to init. Only getTag and getApp_id are public; HttpManager reads the
     * rest.
     */
    public static final class HttpBuilder {
        /**
         * Read by init only when isRelease is true; baseUrl_debug is read otherwise.
         */
        private String baseUrl_release = "";
        private String baseUrl_debug = "";

        private String version = "v1.0.0";
        //客户端操作系统
        private String os = "0";

        /**
         * These three identifiers default to "" and are the only device values init places in the
         * param header.
         */
        private String oAid = "";
        private String iMei = "";
        private String mac = "";
        private String androidId = "";

        private String ua = "";
        private String tag = "";

        //是否充电
        private String isCharge = "0";

        //是否开发者模式
        private String isDeveloper = "0";

        //是否为wifi
        private String isWifi = "0";

        //是否xp
        private String isXp = "0";

        //是否root
        private String isRoot = "0";

        //是否vpn
        private String isVpn = "0";

        //是否卡 0无卡 1有卡 默认有
        private String isCard = "1";

        //渠道号
        private String channel = "0";

        //用户标识码
        private String authorization = "0";
        /**
         * Holds only what setApp_id stores; init does not read it.
         */
        private String app_id="";

        private String getBaseUrl_release() {
            return baseUrl_release;
        }

        public void setBaseUrl_release(String baseUrl_release) {
            this.baseUrl_release = baseUrl_release;
        }

        private String getBaseUrl_debug() {
            return baseUrl_debug;
        }

        public void setBaseUrl_debug(String baseUrl_debug) {
            this.baseUrl_debug = baseUrl_debug;
        }

        private String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        private String getOs() {
            return os;
        }

        public void setOs(String os) {
            this.os = os;
        }

        private String getOAid() {
            return oAid;
        }

        public void setOAid(String oAid) {
            this.oAid = oAid;
        }

        private String getIMei() {
            return iMei;
        }

        public void setIMei(String iMei) {
            this.iMei = iMei;
        }

        private String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        private String getAndroidId() {
            return androidId;
        }

        public void setAndroidId(String androidId) {
            this.androidId = androidId;
        }

        private String getUa() {
            return ua;
        }

        public void setUa(String ua) {
            this.ua = ua;
        }

        private String getIsCharge() {
            return isCharge;
        }

        public void setIsCharge(String isCharge) {
            this.isCharge = isCharge;
        }

        private String getIsDeveloper() {
            return isDeveloper;
        }

        public void setIsDeveloper(String isDeveloper) {
            this.isDeveloper = isDeveloper;
        }

        private String getIsWifi() {
            return isWifi;
        }

        public void setIsWifi(String isWifi) {
            this.isWifi = isWifi;
        }

        private String getIsXp() {
            return isXp;
        }

        public void setIsXp(String isXp) {
            this.isXp = isXp;
        }

        private String getIsRoot() {
            return isRoot;
        }

        public void setIsRoot(String isRoot) {
            this.isRoot = isRoot;
        }

        private String getIsVpn() {
            return isVpn;
        }

        public void setIsVpn(String isVpn) {
            this.isVpn = isVpn;
        }

        private String getIsCard() {
            return isCard;
        }

        public void setIsCard(String isCard) {
            this.isCard = isCard;
        }

        private String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        private String getAuthorization() {
            return authorization;
        }

        public void setAuthorization(String authorization) {
            this.authorization = authorization;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }
    }
}
