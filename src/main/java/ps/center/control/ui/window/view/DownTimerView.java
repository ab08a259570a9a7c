/*
 * Shows a countdown overlay: getView inflates it once, showAndStart makes it visible and counts
 * whole seconds down before hiding itself, and hideView hides it early and cancels. getView must
 * run first, since both calls use root.
 */
package ps.center.control.ui.window.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ps.center.control.R;

public class DownTimerView {


    private Context context;
    private View root;
    private TextView time;
    private CountDownTimer timer;

    public DownTimerView(Context context) {
        this.context = context;
    }

    public View getView() {
        if (root != null)
            return root;
        root = LayoutInflater.from(context).inflate(R.layout.layout_down_timer_layout, null);
        time = root.findViewById(R.id.time);
        return root;
    }

    public void showAndStart(long totalTime) {
        root.setVisibility(View.VISIBLE);
        // Shows whole seconds at once, e.g. 2000 ms shows "2".
        time.setText(String.valueOf(totalTime / 1000));
        // The timer is built only when none exists; onFinish and hideView clear it, so the next
        // call uses the new total.
        if (timer == null)
            timer = new CountDownTimer(totalTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    time.setText(String.valueOf(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    time.setText("0");
                    root.setVisibility(View.GONE);
                    timer = null;
                }
            };
        timer.start();
    }

    public void hideView() {
        root.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
