/*
 * Response listing classifications, each with an id and a classify_name, both kept as strings.
 */
package ps.center.control.model.http;

import java.util.List;

public class VoiceClassifyList {

    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * id : 1
         * classify_name : 古诗回忆
         */

        public String id;
        public String classify_name;
    }
}
