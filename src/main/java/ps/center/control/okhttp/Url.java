/*
 * Holds the app's server endpoint addresses as public constant strings, built once when the class
 * is first loaded. One group is joined onto the fixed BASE_URL, and getConfig is a complete
 * address of its own. The other group is joined onto the base read from the application's
 * "CENTER_SERVER_URL" meta value through Super.getApplicationMeta. Callers pass these strings
 * straight to their HTTP requests, so every address here is fixed for the life of the process.
 */
package ps.center.control.okhttp;

import ps.center.control.utils.Super;

/**
 * Each path is appended to its base with plain concatenation and no separator is added, so a base
 * has to end with a slash, as BASE_URL does. The CENTER_SERVER_URL meta value is read in the
 * static initializer, the first time any field of Url is accessed. That means Super must already
 * be able to reach the application's meta data at that point, and a later change to the meta value
 * is never picked up.
 */
@SuppressWarnings({"unused"})
public class Url {
    /**
     * 基产品服务器地址
     * @注意 连接的是基产品后台
     */
    public static final String BASE_URL = "https://api.voice-app.example/";

    /**
     * 获取配置地址
     */
    public static final String getConfig = "https://config.voice-app.example/api/nodejson/list";

    /**
     * 检查App版本地址
     */
    public static final String getVersion = BASE_URL + "api/sw/getIsNew";

    /**
     * 获取分享页面地址
     */
    public static final String getShare = BASE_URL + "api/user/getFxLink";

    /**
     * 获取语音包信息列表
     */
    public static final String getVoicePackageInfo = BASE_URL + "api/voice/getMaterialList";

    /**
     * 获取语音分类列表
     */
    public static final String getVoiceClassifyList = BASE_URL + "api/voice/getClassifyList";
    /**
     * 获取语音包详情列表
     */
    public static final String getVoicePacketDetails = BASE_URL + "api/voice/getVoiceList";
    /**
     * 收藏语音包
     */
    public static final String collectionVoicePacket = BASE_URL + "api/voice/collectStatus";
    /**
     * 查询环境语音列表
     */
    public static final String checkEnvVoiceList = BASE_URL + "api/voice/getAmbientSoundList";

    /**
     * 查询人声列表
     */
    public static final String checkPeopleVoiceList = BASE_URL + "api/voice/getSoundEffectsList";
    /**
     * 收藏语音
     */
    public static final String collectionVoice = BASE_URL + "api/voice/updateVoiceCollectStatus";
    /**
     * 获取收藏语音列表
     */
    public static final String getCollectionVoiceList = BASE_URL + "api/voice/getVoicCollectList";

    /**
     * 查询独立悬浮窗环境语音列表
     */
    public static final String checkWindowEnvVoiceList = BASE_URL + "api/voice/getAmbientSoundWindow";
    /**
     * 查询独立悬浮窗人声语音列表
     */
    public static final String checkWindowPeopleVoiceList = BASE_URL + "api/voice/getSoundDistinct";

    /**
     * 创建App地址(用户登录进行首次请求)
     */
    public static final String createApp = Super.getApplicationMeta("CENTER_SERVER_URL") + "launch/on_activate";

    /**
     *  获取用户信息地址
     */
    public static final String getUserInfo = Super.getApplicationMeta("CENTER_SERVER_URL") + "user/info";

    /**
     *  获取付费功能列表地址
     */
    public static final String getCenterConfig = Super.getApplicationMeta("CENTER_SERVER_URL") + "product_set/index";

    /**
     *  请求支付地址
     */
    public static final String getOrderMF = Super.getApplicationMeta("CENTER_SERVER_URL") + "pay/minfu";

    /**
     *  请求微信支付地址
     */
    public static final String getOrder = Super.getApplicationMeta("CENTER_SERVER_URL") + "pay/wx_app";

    /**
     *  微信登录地址
     */
    public static final String weChatLogin = Super.getApplicationMeta("CENTER_SERVER_URL") + "login/wechat";

    /**
     *  获取支付页地址
     */
    public static final String getPayPage = Super.getApplicationMeta("CENTER_SERVER_URL") + "pay/index";

    /**
     *  一键登录地址
     */
    public static final String codeLogin = Super.getApplicationMeta("CENTER_SERVER_URL") + "login/one";

    /**
     *  获取验证码地址
     */
    public static final String getSMSCode = Super.getApplicationMeta("CENTER_SERVER_URL") + "login/captcha";

    /**
     *  手机号登录地址
     */
    public static final String loginPhone = Super.getApplicationMeta("CENTER_SERVER_URL") + "login/phone";

    /**
     *  注销登录地址
     */
    public static final String logout = Super.getApplicationMeta("CENTER_SERVER_URL") + "login/out";

}
