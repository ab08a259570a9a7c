/*
 * Response wrapping one user record: uid, login and state as ints, plus phone, openid, icon, names
 * and creation time as text.
 */
package ps.center.control.model.http;

public class User {

    public int code;
    public DataBean data;
    public String message;

    public static class DataBean {
        public int uid;
        public String phone;
        public int login;
        public int state;
        public String openid;
        public String icon;
        public String name;
        public String nickname;
        public String create_time;
    }
}
