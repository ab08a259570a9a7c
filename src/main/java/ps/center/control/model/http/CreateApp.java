package ps.center.control.model.http;

/**
 * Registration reply; data carries the uid the server issued.
 */
public class CreateApp {
    /**
     * code : 200
     * data : {"uid":"slsvt"}
     * message : 注册成功
     */

    public int code;
    /**
     * Null when the reply has no data object, so check it before reading uid.
     */
    public DataBean data;
    public String message;

    public static class DataBean {
        /**
         * uid : slsvt
         */

        public String uid;
    }
}
