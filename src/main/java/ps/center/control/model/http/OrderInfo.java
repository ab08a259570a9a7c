/*
 * Gson fills these fields from the pay response, and data nests the order number and a
 * PrepayIdBean holding the payment fields, including a sign.
 */
package ps.center.control.model.http;

import com.google.gson.annotations.SerializedName;

/**
 * An app-pay order (pay/wx_app): its number and the parameters WeChat's PayReq takes.
 */
public class OrderInfo {

    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String out_trade_no;
        public PrepayIdBean prepay_id;
    }

    public static class PrepayIdBean {
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public long timestamp;
        /**
         * package is a Java keyword, so the annotation binds that JSON key to packageX.
         */
        @SerializedName("package")
        public String packageX;
        public String sign;
    }
}
