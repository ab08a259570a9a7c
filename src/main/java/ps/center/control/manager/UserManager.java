package ps.center.control.manager;

import com.example.soundtransformer.bean.CreateApp;

import ps.center.control.model.http.Config;
import ps.center.control.model.http.UserInfo;
import ps.center.control.utils.Json;

/**
 * Process-wide shared state. Each bean starts as an empty instance, so readers get an object
 * rather than null unless a caller assigns null.
 */
public class UserManager {
    public static final long checkTime = 1630590173979L;
    public static UserInfo userInfo = new UserInfo();
    public static CreateApp createApp = new CreateApp();
    public static String myAddress = "";
    public static Config appConfig = new Config();



    /**
     * Keeps the user info of a user-info answer and returns true. One that does not parse or has
     * no data keeps the user info held and returns false.
     */
    public static boolean keepUserInfo(String json) {
        UserInfo info = Json.toBean(json, UserInfo.class);
        if (info != null && info.data != null) {
            userInfo = info;
            return true;
        }
        return false;
    }

    /**
     * myAddress is public and can be set to null, so this returns "" in that case.
     */
    public static String getMyAddress() {
        if (myAddress == null) {
            return "";
        }
        return myAddress;
    }


}
