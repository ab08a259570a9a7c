/*
 * Frame layout that handles its own touches to give a press effect and a throttled click.
 * ACTION_DOWN arms the click and shrinks the view. Moving outside its bounds disarms it, and
 * ACTION_UP while still armed fires the listener and restores the size. Scale, duration and
 * minimum click gap come from Config.
 */
package com.example.soundtransformer.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ClickFrameLayout extends FrameLayout {

    /**
     * True between a press and either its release or the finger leaving the view; only an armed
     * release counts as a click.
     */
    private boolean armed;
    private long clickTime = 0;
    private OnClickListener onClickListener;
    /**
     * Coordinates of the last press, relative to this view; allocated once and reused.
     */
    private PointF clickPoint;



    public ClickFrameLayout(@NonNull Context context) {
        super(context);
        initClickAnimation();
    }

    public ClickFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initClickAnimation();
    }

    public ClickFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClickAnimation();
    }



    private void initClickAnimation() {
        // Returning true consumes every event, so children and the normal View click path never
        // see these touches; clicks reach the listener only through clickEvent.
        setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    armed = true;
                    if (clickPoint==null)
                        clickPoint = new PointF();
                    clickPoint.x = event.getX();
                    clickPoint.y = event.getY();
                    startAnimation();
                    break;
                case MotionEvent.ACTION_UP:
                    if (armed) {
                        clickEvent();
                        stopAnimation();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    stopAnimation();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Getting outside [0, width] × [0, height] cancels the press; returning inside
                    // does not re-arm until the next ACTION_DOWN.
                    if (armed && (event.getX() < 0 || event.getX() > getWidth() || event.getY() < 0 || event.getY() > getHeight())) {
                        stopAnimation();
                        armed = false;
                    }
                    break;
            }
            return true;
        });
    }

    /**
     * Drops clicks within Config.clickSpaceTime of the last accepted one. With 500 ms, releases at
     * 0 and 300 ms fire once, and a third at 600 ms fires again. clickTime starts at 0, so the
     * first click always passes.
     */
    private void clickEvent() {
        if (onClickListener==null)return;
        if (System.currentTimeMillis() - clickTime > Config.clickSpaceTime) {
            clickTime = System.currentTimeMillis();
            onClickListener.onClick(this);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        onClickListener = l;
    }

    private void startAnimation() {
        // Shrinks to 95% about the centre. fillAfter holds the smaller size while the finger stays
        // down.
        ScaleAnimation scaleOut = new ScaleAnimation(1, 1 - Config.animationFloat,
                1, 1 - Config.animationFloat,
                ScaleAnimation.RELATIVE_TO_SELF,0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleOut.setDuration(Config.animationTime);
        scaleOut.setInterpolator(new DecelerateInterpolator());
        scaleOut.setRepeatCount(0);
        scaleOut.setFillAfter(true);
        startAnimation(scaleOut);
    }

    private void stopAnimation() {
        // Reverses the press shrink back to full size from the 95% state, whatever the current
        // scale is.
        ScaleAnimation scaleIn = new ScaleAnimation(1 - Config.animationFloat, 1,
                1 - Config.animationFloat, 1,
                ScaleAnimation.RELATIVE_TO_SELF,0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleIn.setDuration(Config.animationTime);
        scaleIn.setInterpolator(new DecelerateInterpolator());
        scaleIn.setRepeatCount(0);
        scaleIn.setFillAfter(true);
        startAnimation(scaleIn);
    }

}
