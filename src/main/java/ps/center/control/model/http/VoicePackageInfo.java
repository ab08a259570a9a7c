package ps.center.control.model.http;

import java.util.List;

/**
 * The voice packages of one category; id and num are text (id goes on as an intent extra read
 * with getStringExtra, num straight into a TextView).
 */
public class VoicePackageInfo {

    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String title;
        public String image;
        public String num;
        public String count;
    }
}
