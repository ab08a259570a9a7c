/*
 * Base callback with empty defaults; subclasses override only the hooks they need.
 */
package ps.center.control.okhttp;

import java.util.Map;

public abstract class HttpCallBack {
    //防止没有填写回调方法
    public void onError(Exception e) {
    }

    public void onSuccess(String result) {
    }

    /**
     * Receives the live maps just before the request is sent, so entries put here become part of
     * the request.
     */
    public void onPreExecute(Map<String, String> mHeaders, Map<String, Object> mParams) {
    }

    /**
     * POST访问的结果会走这方法-okhttp子线程
     *
     * @param result
     * @return true则会开始执行
     */
    public boolean exeResult(String result) {
        return true;
    }

    public void getCookie(String cookie) {

    }
}
