/*
 * Counts elapsed time in 100 ms steps on a background thread and reports it to a callback on the
 * main thread. start launches the loop, suspend pauses counting without ending the thread, and
 * stop makes the loop exit after its current sleep. time keeps accumulating across pauses and is
 * only reset by clean.
 */
package ps.center.control.utils;

import android.os.Handler;
import android.os.Looper;

public class TimerUtils {

    private final Handler handler;
    private final Thread thread;
    /**
     * Loop flag read by the background thread, volatile so a change from another thread is seen on
     * the next pass.
     */
    public volatile boolean run = false;
    private volatile boolean suspend = false;
    private Callback callback;
    public long time;

    public TimerUtils(Callback callback) {
        this.callback = callback;
        handler = new Handler(Looper.getMainLooper());

        thread = new Thread() {
            @Override
            public void run() {
                while (run) {
                    try {
                        sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // While suspended the thread keeps waking every 100 ms but time does not
                    // advance and nothing is posted.
                    if (suspend) {
                        continue;
                    }
                    time += 100;
                    handler.post(() -> callback.ms(time));
                    // Every tick posts ms; only when the total lands on a whole second, such as
                    // 1000 or 2000, is s also posted with 1 or 2.
                    if (time % 1000 == 0) {
                        handler.post(() -> callback.s(time / 1000));
                    }
                }
            }
        };
    }

    public void start() {
        if (thread != null) {
            run = true;
            thread.start();
        }
    }

    public boolean suspend(boolean suspend) {
        this.suspend = suspend;
        return suspend;
    }

    @Deprecated
    public void clean() {
        stop();
        time = 0;
    }

    public void stop() {
        if (thread != null) {
            run = false;
        }
    }


    public interface Callback {
        void ms(long ms);

        void s(long s);
    }
}
