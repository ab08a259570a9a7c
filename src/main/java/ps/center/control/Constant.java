/*
 * Shared app-wide values: two mutable static collections that any code may read or change, the
 * string keys under which settings are stored, and a fixed tip text saying a countdown playback is
 * running.
 */
package ps.center.control;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constant {
    public static List<PackageInfo> packageInfoList=new ArrayList<>();
    public static Map<String, String> headerMap = new HashMap<String,String>();

    /**
     * Field names and stored key strings differ in places, so persisted data is found by the
     * string value, not the field name.
     */
    public static final class Key {
        public static final String uid = "uid";
        public static final String selectedVoiceList = "selectedVoiceList";
        public static final String selectedVoiceBgList = "selectedVoiceBgList";
        public static final String showWindow = "isWindowShow";
        public static final String privacyDialogLastShowTime = "privacyDialogFirstShowTime";
        public static final String startPermissionDialogFirstShowTime = "startPermissionDialogFirstShowTime";
        public static final String windowVoicePlayDowntime = "windowVoicePlayDowntime";
    }


    public static final String downTimerRunningTips = "正在倒计时播放中..";
}
