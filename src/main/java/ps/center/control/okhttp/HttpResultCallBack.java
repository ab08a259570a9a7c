/*
 * Generic single-method callback that hands back a result of type T.
 */
package ps.center.control.okhttp;

public interface HttpResultCallBack<T> {
    void result(T data);
}
