package ps.center.control.utils;

import android.os.CountDownTimer;

/**
 * One countdown at a time before a voice plays; isRunning is true from start until the end.
 */
public class DownTimerUtil {
    public static boolean isRunning;
    private static final DownTimerUtil instance = new DownTimerUtil();

    public static DownTimerUtil getInstance() {
        return instance;
    }

    /**
     * running() every second, then over() when millis have passed. Refused while another
     * countdown runs.
     */
    public void start(long millis, TimeCallBack callBack) {
        if (isRunning) {
            return;
        }
        isRunning = true;
        new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                callBack.running();
            }

            @Override
            public void onFinish() {
                isRunning = false;
                callBack.over();
            }
        }.start();
    }

    public static class TimeCallBack {
        public void running() {
        }

        public void over() {
        }
    }
}
