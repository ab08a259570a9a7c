/*
 * Minimal response shape with only a status code and a message, for calls that return no data.
 */
package ps.center.control.model.http;

public class DataNullBean {

    /**
     * code : 200
     * message : 申请成功
     */

    public int code;
    public String message;
}
