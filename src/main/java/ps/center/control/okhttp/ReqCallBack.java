/*
 * Ready-made callback that logs results and error messages, adds three fixed headers before each
 * request and lets every post result through.
 */
package ps.center.control.okhttp;

import java.util.Map;

import ps.center.control.utils.LogUtils;

public class ReqCallBack extends HttpCallBack {
    private boolean showDialog;

    public ReqCallBack() {
        this.showDialog = true;
    }

    public ReqCallBack(boolean showDialog) {
        this.showDialog = showDialog;
    }

    @Override
    public void onError(Exception e) {
        LogUtils.e(e.getMessage());
    }

    @Override
    public void onSuccess(String result) {
        LogUtils.e(result);
    }

    @Override
    public void onPreExecute(Map<String, String> mHeaders, Map<String, Object> mParams) {
        // onPreExecute runs after the builder calls, so these values replace any Connection, os or
        // version header added with addHead.
        mHeaders.put("Connection", "keep-alive");
        mHeaders.put("os", "0");
        mHeaders.put("version", "1.0");
    }

    @Override
    public boolean exeResult(String result) {
        return true;
    }

    @Override
    public void getCookie(String cookie) {

    }
}
