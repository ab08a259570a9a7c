/*
 * Holds a user's profile. data starts as a new DataBean, so its fields can be read before any
 * response is applied. Until then vip_time reads as 0, and isSign and isVip read as false.
 */
package ps.center.control.model.http;

public class UserInfo {

    public DataBean data = new DataBean();

    public class DataBean {
        /**
         * username :
         * wx_openid :
         * wx_unionid :
         * vip_time : 3366825600
         * user_create : 2022-02-14 14:06
         * isSign : true
         * isVip : false
         */

        public String username;
        public String tel;
        public String avatar;
        public String wx_openid;
        public String wx_unionid;
        public long vip_time;
        public String user_create;
        public boolean isSign;
        public boolean isVip;


    }
}
