/*
 * Formats a second count as zero-padded minutes and seconds, for example 125 giving "02:05";
 * minutes are not wrapped at 60.
 */
package ps.center.control.utils;

public class TimeUtils {

    /**
     * 秒转分秒
     */
    public static String s_to_mm_ss_time(int seconds) {
        int minutes = seconds / 60;
        if (seconds >= 60) {
            seconds = seconds % 60;
        }
        return (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
    }

}
