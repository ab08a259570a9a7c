/*
 * Holds a payment response's data: order number, gh_id and ciphertext, all as strings.
 */
package ps.center.control.model.http;

public class PayMFModel {

    /**
     * data : {"out_trade_no":"D1687939464950214","gh_id":3055,"ciphertext":"01641104e8e8f175fd524e4a58d80faf27ca7f05e4"}
     */

    public DataBean data;

    /**
     * Not static, so creating one needs an enclosing PayMFModel instance.
     */
    public class DataBean {
        /**
         * out_trade_no : D1687939464950214
         * gh_id : 3055
         * ciphertext : 01641104e8e8f175fd524e4a58d80faf27ca7f05e4
         */

        public String out_trade_no;

        public String gh_id;

        public String ciphertext;


    }
}
