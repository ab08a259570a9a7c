package ps.center.control.pos.DataChanger;

/**
 * Event keys passed, together with a data object, to DataChangeCallBack.change.
 */
@SuppressWarnings({"unused"})
public enum Constant {
    UPDATE_USER_INFO,  //更新用户信息
    GET_WE_CHAT_CODE, // 获取微信登录code
    GET_WE_CHAT_CODE_TO_MINE,
    VIP_SUCCESS, // 支付成功
    VIP_FAIL, // 支付失败
    UPDATE_MAIN_TAB_INDEX, // 更新主页底部 tab index

    REQUEST_DOWNLOADS_PERMISSION, // 获取下载权限返回事件

    CancelPayDialog, //退出消费额操作栏

    COLLECTION_DETAILS_EXIT, // 收藏界面语音包详情界面退出
    REFRESH_WINDOW_MY_VOICE, // 刷新独立悬浮窗我的语音界面
    REFRESH_COLLECTION_TO_WINDOW, // 刷新独立悬浮窗界面
    REFRESH_WINDOW_VOICE_LIST, // 刷新独立悬浮窗语音选项界面
    WINDOW_SERVICE_CLOSE, // 独立悬浮窗服务关闭
    WINDOW_STATUS_CHANGE, // 独立悬浮窗开启状态改变
}
