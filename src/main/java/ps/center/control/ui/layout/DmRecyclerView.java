package ps.center.control.ui.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A caption strip that scrolls sideways by itself while it is on screen, and starts again from the
 * first item at the end. isRun tells whether it is scrolling; stop() ends it.
 */
public class DmRecyclerView extends RecyclerView {
    public boolean isRun;
    private final int step;
    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            if (!canScrollHorizontally(1)) {
                scrollToPosition(0);
            } else {
                scrollBy(step, 0);
            }
            postDelayed(this, 30);
        }
    };

    public DmRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 2);
    }

    protected DmRecyclerView(Context context, @Nullable AttributeSet attrs, int step) {
        super(context, attrs);
        this.step = step;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isRun) {
            isRun = true;
            postDelayed(scroll, 30);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    public void stop() {
        isRun = false;
        removeCallbacks(scroll);
    }
}
