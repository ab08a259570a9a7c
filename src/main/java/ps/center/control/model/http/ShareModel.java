package ps.center.control.model.http;

/**
 * The app's share page (api/user/getFxLink): link, title, icon and text of the WeChat card.
 */
public class ShareModel {

    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String link;
        public String title;
        public String icon;
        public String content;
    }
}
